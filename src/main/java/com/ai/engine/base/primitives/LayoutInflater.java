/*
 * Walks an XmlPullParser over a compiled XML resource. inflate finds the first start tag and makes
 * the root view, then inflateChildren recurses into each nested tag, adding every view to its
 * parent with layout params built from that tag's own attributes. Tag names are full class names
 * loaded by reflection, and any failure that is not already an InflateException is wrapped in one.
 */
package com.ai.engine.base.primitives;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;

import ui.engine.core.BaseEngine;

import java.lang.reflect.Constructor;

/**
 * Builds engine views from a res/xml or res/layout tree. Each tag names a view class, which is
 * made through its (BaseEngine, AttributeSet) constructor; a view hears onFinishInflate once its
 * children are added.
 */
public class LayoutInflater {
    private final BaseEngine mEngine;

    private LayoutInflater(BaseEngine engine) {
        mEngine = engine;
    }

    public static LayoutInflater from(BaseEngine engine) {
        return new LayoutInflater(engine);
    }

    /**
     * Returns the tree's root view, added to root first when root is given.
     */
    public UIView inflate(int resId, UIViewContainer root) {
        XmlResourceParser parser = mEngine.getContext().getResources().getXml(resId);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException("No start tag in resource " + resId);
            }
            // The AttributeSet reads whatever tag the parser is on, so this one object serves for
            // every tag reached later.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            UIView view = createView(parser.getName(), attrs);
            if (root != null) {
                root.addChild(view, root.generateLayoutParams(attrs));
            }
            inflateChildren(parser, view, attrs);
            view.onFinishInflate();
            return view;
        } catch (InflateException e) {
            throw e;
        } catch (Exception e) {
            throw new InflateException("Cannot inflate resource " + resId, e);
        } finally {
            // The parser is closed on success and on every failure.
            parser.close();
        }
    }

    private void inflateChildren(XmlResourceParser parser, UIView parent, AttributeSet attrs) throws Exception {
        final int depth = parser.getDepth();
        int type;
        // Stops at the end tag at this parent's depth; deeper end tags belong to nested tags,
        // whose own recursive call consumes them. With the root at depth 1, a child's end tag is
        // at depth 2 and does not end the loop.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            UIView view = createView(parser.getName(), attrs);
            // A tag that has children must name a UIViewContainer subclass, else this cast fails
            // and inflate reports it as an InflateException.
            UIViewContainer container = (UIViewContainer) parent;
            container.addChild(view, container.generateLayoutParams(attrs));
            inflateChildren(parser, view, attrs);
            view.onFinishInflate();
        }
    }

    private UIView createView(String name, AttributeSet attrs) throws Exception {
        Constructor<? extends UIView> constructor = Class.forName(name).asSubclass(UIView.class)
                .getConstructor(BaseEngine.class, AttributeSet.class);
        return constructor.newInstance(mEngine, attrs);
    }
}
