package browser

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a link outside the app. [create] gives the browser intent that the caller fills with the
 * link and launches for a result; [openFallback] opens the link with whatever app handles it.
 */
class CustomTabHelper private constructor(val intent: Intent) {

    companion object {
        @JvmStatic
        fun create(context: Context): CustomTabHelper =
            CustomTabHelper(Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE))

        @JvmStatic
        fun openFallback(context: Context, url: String) {
            context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), null))
        }
    }
}
