/*
 * Picks a PDF or image, checks it, copies it into app storage and shows a preview before handing
 * it to a subclass. launchImagePicker starts the system picker through attachmentLauncher, and its
 * result goes to handleImagePickResult. That handler checks the network for some content URIs, a
 * 10 MB size limit and that the destination path stays inside the files directory. It then copies
 * the file and calls previewImage, whose attach button reaches onAttachmentChosen through
 * confirmAttachment. The remaining methods are small feedback and keyboard helpers, and each one
 * needs an attached fragment or view.
 */
package app.activities

import androidx.databinding.ViewDataBinding
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.attachments.AttachmentUtils
import app.attachments.ImageUtils
import app.attrs.ThemeManager
import app.ui2.FeedbackDialogs
import com.google.android.material.snackbar.Snackbar
import com.oracle.Expenses.R
import com.oracle.expenses.ExpenseUtils
import expense.ReportAttachment
import app.expenses.network.NetworkUtils
import java.io.File
import java.io.IOException

abstract class AttachmentFragment<T : ViewDataBinding> : BaseFragment<T>() {

    /**
     * Registered in a field initializer because AndroidX requires launchers to be registered
     * before the fragment is started. The callback passes this fragment to the companion handler
     * explicitly.
     */
    private val attachmentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleImagePickResult(this, result)
        }

    /**
     * Called only after the user taps attach in the preview. By then the file has already been
     * copied to the attachment's filePath.
     */
    abstract fun onAttachmentChosen(attachment: ReportAttachment)

    private fun previewImage(attachment: ReportAttachment) {
        val dialog = AlertDialog.Builder(requireContext()).create()
        val view = layoutInflater.inflate(R.layout.layout_image_preview, null)
        dialog.setView(view)
        // Must run before the dialog is shown, which happens later in this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val imageView = view.findViewById<ImageView>(R.id.layout_image_preview_dialog_image_view)!!

        // Hide scan button
        val scanButton = view.findViewById<Button>(R.id.btn_scan)!!
        scanButton.visibility = View.GONE

        // Setup attach button
        val attachButton = view.findViewById<Button>(R.id.btn_attach)!!
        attachButton.setBackgroundColor(ThemeManager.colorInputBorder)
        attachButton.setTextColor(ThemeManager.colorIconTint)
        attachButton.setOnClickListener { confirmAttachment(this, attachment, dialog, it) }

        // Setup cancel button
        val cancelButton = view.findViewById<Button>(R.id.btn_cancel)!!
        cancelButton.setBackgroundColor(ThemeManager.colorInputBorder)
        cancelButton.setTextColor(ThemeManager.colorIconTint)
        cancelButton.setOnClickListener { dismissDialog(dialog, it) }

        // If decoding gives null, the user sees a toast and the dialog is never shown. In that
        // case onAttachmentChosen is not called, although the file has already been copied.
        val previewBitmap =
            ImageUtils.generateBitmapFromFilePath(requireContext(), attachment.filePath)
        previewBitmap?.let {
            imageView.setImageBitmap(it)
            dialog.show()
        } ?: run {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(R.string.failed_to_attach_try_again),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Any exception from building or launching the intent is turned into a toast. One example is
     * ActivityNotFoundException when no app can handle the intent.
     */
    fun launchImagePicker() {
        try {
            val intent = AttachmentUtils.createPdfOrImageIntent()
            attachmentLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(), resources.getText(R.string.failed_to_attach_try_again),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun showMessage(message: String) {
        // view is null before onCreateView and after onDestroyView, and in those cases the message
        // is silently dropped.
        view?.let {
            FeedbackDialogs.instance.showErrorSnackbar(it, message)
        }
    }

    fun showCheckConnectionToast() {
        Toast.makeText(
            requireContext(),
            R.string.alert_label_check_internet_connection,
            Toast.LENGTH_LONG
        ).show()
    }

    fun showSnackbar(message: String) {
        view?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show()
        }
    }

    fun showErrorMessage(message: String) {
        view?.let {
            FeedbackDialogs.instance.showSuccessSnackbar(it, message)
        }
    }

    fun hideKeyboard() {

        // Does nothing when no view in the activity has focus. The flags value of 0 means no extra
        // hide conditions apply.
        requireActivity().currentFocus?.let {
            val hidingService = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            hidingService.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    companion object {

        /**
         * Kept in the companion, so every fragment access goes through the fragment parameter
         * rather than an implicit this.
         */
        private fun handleImagePickResult(
            fragment: AttachmentFragment<*>,
            result: ActivityResult
        ) {
            // A cancelled pick or an empty result returns without any message.
            if (result.resultCode != Activity.RESULT_OK || result.data == null) {
                return
            }

            if (result.data?.data != null) {
                val uri = result.data?.data
                if (uri == null) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.resources.getText(R.string.failed_to_attach_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // The connectivity check applies only to content URIs that AttachmentUtils
                // classifies as docs storage or photos. All other URIs go on to the size check
                // even when offline.
                if ("content".equals(uri?.scheme, ignoreCase = true) && (AttachmentUtils.isDocsStorageUri(
                        uri
                    ) || AttachmentUtils.isPhotosUri(
                        uri
                    )) && !ExpenseUtils.isNetworkConnected(fragment.requireContext())
                ) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.resources.getString(R.string.alert_label_check_internet_connection),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                // The comparison is strictly greater than, so a file of exactly 10.0 MB is
                // accepted and one of 10.01 MB is rejected. The "10.0" placeholder in the message
                // matches this limit.
                @Suppress("kotlin:S5612")
                if (AttachmentUtils.getContentSizeMb(
                        fragment.requireContext(),
                        uri
                    ) > 10.0f
                ) {
                    Toast.makeText(
                        fragment.requireContext(), ExpenseUtils.fillPlaceholder(
                            fragment.resources.getString(
                                R.string.file_size_limit_reached
                            ), "10.0"
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                val attachmentName = AttachmentUtils.buildFileName(
                    fragment.requireContext(),
                    uri
                )

                val outputPath = AttachmentUtils.getFilesDirPath(fragment.requireContext())

                // The destination is built by joining the files directory and the generated name
                // with "/".
                val outputFile = "$outputPath/$attachmentName"
                // Rejects names that would resolve outside the files directory. For example, a
                // name of "../x" canonicalises to a sibling of that directory, so the pick is
                // refused with a toast.
                if (!isInsideDirectory("$outputPath", outputFile)) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.resources.getText(R.string.failed_to_attach_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Records the destination path, the display name and the source URI. It is built
                // before the copy, so it describes where the file is expected to be.
                val attachment = ReportAttachment(outputFile, attachmentName, uri!!)

                // Copy uri file to storage
                AttachmentUtils.copyAttachmentToDirectory(fragment.context, uri, outputPath, attachmentName)

                // Show preview
                fragment.previewImage(attachment)
            }
        }

        /**
         * Notifies the subclass first and then closes the preview dialog.
         */
        private fun confirmAttachment(
            fragment: AttachmentFragment<*>,
            attachment: ReportAttachment, dialog: AlertDialog,
            view: View?
        ) {
            fragment.onAttachmentChosen(attachment)
            dialog.dismiss()
        }

        private fun dismissDialog(dialog: AlertDialog, view: View?) {
            dialog.dismiss()
        }

        /**
         * Returns true only for paths strictly below the directory, so the directory itself does
         * not count as inside. Any IOException from canonicalisation is treated as outside.
         */
        private fun isInsideDirectory(directory: String, path: String): Boolean {
            return try {
                val base = File(directory).canonicalFile
                val target = File(path).canonicalFile
                // Canonical paths resolve ".." and symlinks before the comparison. The appended
                // separator stops a base of "/files" from matching "/files2/a".
                target.path.startsWith(base.path + File.separator)
            } catch (e: IOException) {
                false
            }
        }
    }
}
