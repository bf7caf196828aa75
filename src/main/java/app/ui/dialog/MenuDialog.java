/*
 * Shows a fixed-size popup list of labelled entries over a glass background that draws from the
 * activity's blur layer. Entries are kept in insertion order in a list that the inner adapter
 * reads by position. Each row is built once, then rebound by finding its title view through a
 * fixed id. Tapping a row sends that entry's id, not its position, to the optional listener and
 * then dismisses the dialog. A configuration change also dismisses it.
 */
package app.ui.dialog;

import android.content.res.Configuration;
import android.view.Gravity;

import ui.resources.Id;
import app.render.geom.RgbaColor;
import ui.engine.core.BaseEngine;
import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.GlassView;
import com.ai.engine.base.widget.TextWarpperView;
import com.ai.engine.base.widget.UIAdapterView;
import com.ai.engine.base.widget.UIBaseAdapter;
import com.ai.engine.base.widget.UILinearLayout;
import com.ai.engine.base.widget.UIListView;

import java.util.ArrayList;

public class MenuDialog extends PopupPanel implements UIAdapterView.OnItemClickListener{

	/**
	 * Receives the id passed to addItem or addItemFromResource; ids are not checked for
	 * uniqueness.
	 */
	public interface MenuItemListener {
		void onItemSelected(int menuId);
	}
	
	class MenuEntry{
		int id;
		String label;
		public MenuEntry(int id, String label) {
			this.id = id;
			this.label = label;
		}
		
	}
	
	private UIListView list;
	private UIViewContainer container;
	private ArrayList<MenuEntry> items = new ArrayList<MenuDialog.MenuEntry>();
	/**
	 * Size of the popup container, also used by setPosition as the offset that centres it.
	 */
	private float width = 200, height = 250;
	private MenuItemListener itemListener;
	
	public MenuDialog(MenuActivity activity){
		super(activity);
		buildLayout();
	}

	private void buildLayout() {
		// Fixed-size box with 10 units of padding on each side, so the list has less room than
		// width by height.
		container = new UIViewContainer(getEngine(), width, height);
		container.padding().setAll(10);
		GlassView glass = new GlassView(getEngine(), UIView.MATCH_PARENT, UIView.MATCH_PARENT);
		// The glass draws from the activity's blur layer, so whatever setBlurContent placed there
		// is what shows behind the menu.
		glass.setBlurLayer(activity.getBlurLayer());
		glass.setDefaultColor(new RgbaColor(0xffaaaaaa));
		container.setBackground(glass);
		
		list = new UIListView(getEngine(), UIView.MATCH_PARENT, UIView.MATCH_PARENT);
		// These bounds repeat the default width and height as literals, so changing the fields
		// does not resize the list.
		list.setAABB(200f, 250f);
		list.setClipEnable(true);
		list.setOnItemClickListener(this);
		list.setAdapter(new MenuAdapter(getEngine()));
		container.addChild(list);
		addChild(container);	
	}


	@Override
	protected void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		//取消
		dismiss();
	}


	@Override
	public void onItemClick(UIAdapterView parent, UIView view, int location) {
		// location indexes items directly; the dialog is dismissed whether or not a listener is
		// set.
		if(itemListener != null)
			itemListener.onItemSelected(items.get(location).id);
		dismiss();
	}

	public void setPosition(float x, float y){
		// Shifts by half the size toward the origin: x = 300 gives 300 - 100 = 200, and x = -300
		// gives -300 + 100 = -200; y uses height/2 = 125 the same way.
		container.position().x = x > 0 ? x - (width/2) : x + (width/2);
		container.position().y = y > 0 ? y - (height/2) : y + (height/2);
		invalidateLayout();
	}
	
	public void addItem(int id, String label){
		items.add(new MenuEntry(id, label));
	}
	
	public void addItemFromResource(int id, int res){
		// The label is resolved once, when the entry is added, through the engine's Android
		// context.
		items.add(new MenuEntry(id, mEngine.getContext().getString(res)));
	}
	
	/**
	 * 监听菜单事件
	 * @param listener
	 */
	public void setItemListener(MenuItemListener listener) {
		this.itemListener = listener;
	}

	public class MenuAdapter extends UIBaseAdapter {
		private BaseEngine context;
		public MenuAdapter(BaseEngine context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public UIView getView(int position, UIView convertView, UIViewContainer parent) {
			
			// A new row is a vertical layout: a horizontal row holding a 40-high text view tagged
			// with Id.ui_dialog_menu_title, then a 1-high divider.
			if(convertView == null){
				UILinearLayout layout = new UILinearLayout(context, UIView.MATCH_PARENT, UIView.WRAP_CONTENT);
				convertView = layout;						
				layout.setAutoAABB(true); //自动调节视图边界
				
				UILinearLayout title = new UILinearLayout(context, UIView.MATCH_PARENT, UIView.WRAP_CONTENT);
				title.setOrientation(UILinearLayout.HORIZONTAL);
				title.setGravity(Gravity.LEFT);		
				layout.addChild(title);
				
				//标题分组
				TextWarpperView group = new TextWarpperView(context, UIView.MATCH_PARENT, 40.0F);
				group.setId(Id.ui_dialog_menu_title);
				group.getTextView().setTextColor(0xffffffff);			
				group.getTextView().setGravity(Gravity.CENTER_VERTICAL);	
				title.addChild(group);			
				
				//分割线
				ArrayView line = new ArrayView(context, UIView.MATCH_PARENT, 1.0F);
				line.setDefaultColor(0x33ffffff);
				layout.addChild(line);						
			}

			MenuEntry item = items.get(position);			
			// Rebinding finds the title through that fixed id, so a recycled row must keep the
			// structure built above.
			TextWarpperView group = (TextWarpperView)convertView.findViewById(Id.ui_dialog_menu_title);
			group.getTextView().setText(item.label);			
			// Called after setText so a reused row shows the new label.
			group.invalidateTexture();
			//设置记录的id
			convertView.setId(item.id);
			return convertView;
		}
		
	}


	

}
