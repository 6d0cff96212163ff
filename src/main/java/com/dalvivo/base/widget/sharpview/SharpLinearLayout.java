/*
 * A LinearLayout whose background comes from a RenderProxy built in every constructor. Each
 * constructor runs the superclass constructor first, then passes its attributes and default style
 * to the proxy. The proxy then reads the SharpLinearLayout attributes and sets the background.
 */
package com.dalvivo.base.widget.sharpview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SharpLinearLayout extends LinearLayout {
    private RenderProxy renderProxy;

    /**
     * With no attributes, the proxy falls back to each attribute's default.
     */
    public SharpLinearLayout(Context context) {
        super(context);
        initRenderProxy(context, null, 0);
    }

    private void initRenderProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        renderProxy = new RenderProxy(this, context, attrs, defStyleAttr);
    }

    public RenderProxy getRenderProxy() {
        return renderProxy;
    }

    public SharpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderProxy(context, attrs, 0);
    }

    public SharpLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRenderProxy(context, attrs, defStyle);
    }
}
