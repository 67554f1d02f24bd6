package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import compat.ResourceLoader;

/**
 * Resource Utils
 */
public class ResourceUtils {

    /**
     * Get color state list from resources
     * @param context The context
     * @param attributes The attributes
     * @param attributeIndex The attribute index
     * @return The color state list
     */
    public static ColorStateList getColorStateList( Context context, TypedArray attributes, int attributeIndex ){
        // Resolve a referenced resource through ResourceLoader first. Fall back to the TypedArray
        // when the attribute is absent, is not a reference (id 0), or the loader returns null.
        if ( attributes.hasValue( attributeIndex )) {
            int resourceId = attributes.getResourceId( attributeIndex, 0 );
            if ( resourceId != 0 ){
                ColorStateList colorStateList = ResourceLoader.getColorStateList( context, resourceId );
                if ( colorStateList != null ){
                    return colorStateList;
                }
            }
        }

        // Returns null when the attribute has no value.
        return attributes.getColorStateList( attributeIndex );
    }

    /**
     * Get drawable from resources
     * @param context The context
     * @param attributes The attributes
     * @param attributeIndex The attribute index
     * @return The drawable
     */
    public static Drawable getDrawable( Context context, TypedArray attributes, int attributeIndex ){
        // Same lookup order as getColorStateList, applied to drawables.
        if ( attributes.hasValue( attributeIndex )) {
            int resourceId = attributes.getResourceId( attributeIndex, 0 );
            if ( resourceId != 0 ){
                Drawable drawable = ResourceLoader.getDrawable( context, resourceId );
                if ( drawable != null ){
                    return drawable;
                }
            }
        }

        return attributes.getDrawable( attributeIndex );
    }
}
