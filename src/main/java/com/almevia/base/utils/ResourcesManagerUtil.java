/*
 * Looks up resources by name at runtime through Resources.getIdentifier in the context's own
 * package, one helper per resource type; getIdentifier returns 0 when no resource of that name and
 * type exists.
 */
package com.almevia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class ResourcesManagerUtil {
    /**
     * The context must be an Activity or the cast throws ClassCastException; an unknown name gives
     * id 0, which matches no view, so null comes back.
     */
    public static View getViewTypeId(Context activity, String resourceName) {
        int viewId = getViewId(activity, resourceName);
        return ((Activity)activity).findViewById(viewId);
    }

    public static int getViewId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "id");
    }

    public static int getLayoutId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "layout");
    }

    public static int getAnimId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "anim");
    }

    public static int getStyleId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "style");
    }

    public static int getStringId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "string");
    }

    public static int getDrawableId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "drawable");
    }

    public static int getColorId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "color");
    }

    public static int getRawId(Context activity, String resourceName) {
        return getResourcesIdentifier(activity, resourceName, "raw");
    }

    private static int getResourcesIdentifier(Context activity, String resourceName, String resourceType) {
        return activity.getResources().getIdentifier(resourceName, resourceType, activity.getPackageName());
    }

    /**
     * An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
     */
    public static String getString(Context activity, String resourceName) {
        return activity.getString(getStringId(activity, resourceName));
    }

    /**
     * The id must name an EditText in the current layout: an unknown id leaves a null view and
     * getText fails, and another view type fails the cast.
     */
    public static String getEditText(Context context, String id) {
        EditText editText = (EditText)getViewTypeId(context, id);
        return editText.getText().toString();
    }
}
