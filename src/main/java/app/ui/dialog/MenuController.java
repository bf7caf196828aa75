/*
 * Keeps the pages in a list whose last entry is the top, and tracks whether the activity is
 * resumed so that only the top page sits between onResume and onPause. startPage and finishPage
 * pause and resume pages around each change of top, then show the new top's content view. Results
 * and back presses go to the top page only, while configuration changes and destruction reach
 * every page.
 */
package app.ui.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * The stack of pages of a MenuActivity. The top page is shown in the blur layer and gets the
 * activity's lifecycle, back presses and results; when the last page leaves, the activity ends.
 */
public class MenuController {
	private final MenuActivity activity;
	private final ArrayList<BasePage> pages = new ArrayList<>();
	private boolean resumed;

	public MenuController(MenuActivity activity) {
		this.activity = activity;
	}

	private BasePage top() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	/**
	 * pageClass needs a no-argument constructor it can reach; any failure to create the page is
	 * rethrown as IllegalArgumentException.
	 */
	public void startPage(Class<? extends BasePage> pageClass, int requestCode, Bundle data) {
		BasePage page;
		try {
			page = pageClass.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create page " + pageClass, e);
		}
		page.attach(activity);
		BasePage below = top();
		if (below != null && resumed) {
			below.onPause();
		}
		// The page is pushed before onCreate, so a setContentView call made inside onCreate finds
		// it on top and shows it at once.
		pages.add(page);
		page.onCreate(data, null);
		if (resumed) {
			page.onResume();
		}
		showTopPage();
	}

	void finishPage(BasePage page) {
		// Top is read before removal. Finishing a page below the top destroys it without touching
		// the top page's lifecycle, and a page not on the stack is ignored.
		boolean wasTop = page == top();
		if (!pages.remove(page)) {
			return;
		}
		if (wasTop && resumed) {
			page.onPause();
		}
		page.onDestroy();
		if (pages.isEmpty()) {
			activity.finish();
			return;
		}
		if (wasTop && resumed) {
			top().onResume();
		}
		showTopPage();
	}

	void showTopPage() {
		BasePage page = top();
		if (page != null && page.getContentView() != null) {
			activity.setBlurContent(page.getContentView());
			// A page shown again was laid out while away; it must be drawn anew.
			activity.getBlurLayer().invalidate();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (top() != null) {
			top().onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		if (top() != null) {
			top().onBackPressed();
		} else {
			activity.finish();
		}
	}

	public void onConfigurationChanged(Configuration cfg) {
		for (BasePage page : pages) {
			page.onConfigurationChanged(cfg);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public void onPause() {
		resumed = false;
		if (top() != null) {
			top().onPause();
		}
	}

	public void onResume() {
		resumed = true;
		if (top() != null) {
			top().onResume();
		}
	}

	public void onDestroy() {
		// Pages are destroyed from the top down.
		for (int i = pages.size() - 1; i >= 0; i--) {
			pages.get(i).onDestroy();
		}
		pages.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
