/*
 * Looks up resource ids by name within the context's own package, with one method per resource
 * type: layout, string, drawable, style, id and dimen. Each first offers the call to PatchRuntime
 * with redirectTarget and returns the redirected int when matched. Otherwise it asks
 * Resources.getIdentifier with a fixed type name.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.manager;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * 获取资源id的便利方法
 *
 */
public class ResourceHelper {
    public static PatchBridge redirectTarget;

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
     * should check for 0 before using the id.
     */
    public static int getLayoutId(Context context, String layoutName) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, layoutName}, null, redirectTarget, true, 1472, new Class[]{Context.class, String.class}, Integer.TYPE);
        // For example, getLayoutId(context, "notice") asks for name "notice" of type "layout" in
        // context.getPackageName(); the name is given without any type prefix.
        return result.matched ? ((Integer) result.value).intValue() : context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, stringName}, null, redirectTarget, true, 1473, new Class[]{Context.class, String.class}, Integer.TYPE);
        return result.matched ? ((Integer) result.value).intValue() : context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, drawableName}, null, redirectTarget, true, 1474, new Class[]{Context.class, String.class}, Integer.TYPE);
        return result.matched ? ((Integer) result.value).intValue() : context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, styleName}, null, redirectTarget, true, 1475, new Class[]{Context.class, String.class}, Integer.TYPE);
        return result.matched ? ((Integer) result.value).intValue() : context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * Resolves ids of views declared in layouts (the "id" type), not layout ids.
     */
    public static int getViewId(Context context, String viewName) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, viewName}, null, redirectTarget, true, 1476, new Class[]{Context.class, String.class}, Integer.TYPE);
        return result.matched ? ((Integer) result.value).intValue() : context.getResources().getIdentifier(viewName, "id", context.getPackageName());
    }

    /**
     * Gives the dimen resource id, not a pixel size; the value itself still has to be read through
     * Resources.
     */
    public static int getDimenId(Context context, String resName) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, resName}, null, redirectTarget, true, 1479, new Class[]{Context.class, String.class}, Integer.TYPE);
        return result.matched ? ((Integer) result.value).intValue() : context.getResources().getIdentifier(resName, "dimen", context.getPackageName());
    }
}
