/*
 * Lets the user page through the attachments of one of three AppState lists, chosen by the
 * AttachmentSource extra. onCreate builds the pages from the source entries not flagged as copied
 * and gives each page a stable id in a parallel list. The pager adapter picks a fragment type for
 * each page from the file's MIME type. Toolbar events arrive by local broadcast while the screen
 * is resumed. A delete flags matching source entries, removes the page and its id, and writes the
 * source list back to AppState. In the hybrid UI it returns a result instead. History or approval
 * mode hides the delete icon.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;
import app.attachment.MimeTypeUtils;
import fragments.DocumentFragment;
import fragments.EmptyFragment;
import fragments.ImageFragment;
import fragments.PdfFragment;
import fragments.VideoFragment;
import app.rules.ExpenseFieldRules;
import pager.PageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentViewController extends ExpensesBaseActivity {

    private final String TAG = "ImageViewController";

    /**
     * The pages shown by the pager. Each index here must match the same index in attachmentIds.
     */
    private List<Attachment> attachments = new ArrayList<>(0);
    /**
     * The AppState list the pages came from. A delete flags entries as copied instead of removing
     * them, and flagged entries are skipped when onCreate builds the pages.
     */
    private List<Attachment> sourceAttachments = new ArrayList<>(0);
    /**
     * Ids are assigned 0..n-1 at load and never reused, so FragmentStateAdapter can tell which
     * page was removed. Example: ids [0,1,2] and deleting position 1 leaves [0,2], so
     * containsItem(1) is false and that page's fragment is dropped.
     */
    private List<Long> attachmentIds = new ArrayList<>(0);

    /**
     * 0 means the expense receipts, 1 the report attachments and 2 the itemization receipts.
     * A missing extra gives -1, which leaves sourceAttachments as an empty list.
     */
    private int attachmentSource = 0;
    
    private String toolbarTitle = null;
    private AttachmentPagerAdapter attachmentPagerAdapter;
    private ViewPager2 viewPager;
    private boolean fragmentsCreated = false;
    /**
     * Either this flag or approvalMode makes createFragments pass 0 for the toolbar's delete icon.
     */
    private boolean historyMode = false;
    private boolean approvalMode = false;
    private Context context = this;

    public void onBroadcastMessage(int fieldIdentifier, int fragmentIdentifier, int parentIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {
        String methodName = "broadcastMessageReceived";
        Logger.logMessage(TAG, methodName, "Start");

        // 6500 matches the tag of the toolbar fragment. Field 6510 closes the screen and 6525
        // deletes the current page.
        if (fragmentIdentifier == 6500) {
            if (fieldIdentifier == 6510) {
                Logger.logMessage(TAG, methodName, "Finish Activity");
                finish();
            } else if (fieldIdentifier == 6525) {
                Logger.logMessage(TAG, methodName, "Delete the image");
                int currentImagePosition = viewPager.getCurrentItem();
                Logger.logMessage(TAG, methodName, "Position of the current image: " + (currentImagePosition));
                // Guards the index. When it is out of range nothing is removed, but the notify
                // step below still runs.
                if (attachments.size() > currentImagePosition) {
                    Attachment currentImageAttachment = attachments.get(currentImagePosition);
                    Attachment currentSourceImageAttachment;
                    Attachment updatedSourceImageAttachment;
                    int size = sourceAttachments != null ? sourceAttachments.size() : 0;
                    for (int i = 0; i < size; i++) {
                        currentSourceImageAttachment = sourceAttachments.get(i);
                        Logger.logMessage(TAG, methodName, "Iterated attachment path: " + currentSourceImageAttachment.getImagePath());
                        Logger.logMessage(TAG, methodName, "Selected attachment path: " + currentImageAttachment.getImagePath());
                        // Matches by image path, so every source entry with the same path is
                        // flagged. A null source path never matches.
                        if (currentSourceImageAttachment.getImagePath() != null && currentSourceImageAttachment.getImagePath().equals(currentImageAttachment.getImagePath())) {
                            updatedSourceImageAttachment = currentSourceImageAttachment;
                            updatedSourceImageAttachment.setCopied(true);
                            sourceAttachments.set(i, updatedSourceImageAttachment);
                        }
                    }
                    if (currentImageAttachment != null) {
                        // Both removals use the same index, which keeps the pages and their ids
                        // aligned.
                        attachments.remove(currentImagePosition);
                        attachmentIds.remove(currentImagePosition);
                        // Writes the whole source list, flagged entries included, back to the list
                        // it came from. A source of -1 writes nothing.
                        if(attachmentSource == 0) {
                            AppState.getInstance().clearExpenseReceipts();
                            AppState.getInstance().setExpenseReceipts(sourceAttachments);
                        } else if(attachmentSource == 1) {
                            AppState.getInstance().clearReportAttachments();
                            AppState.getInstance().setReportAttachments(sourceAttachments);
                        } else if(attachmentSource == 2) {
                            AppState.getInstance().clearItemizationReceipts();
                            AppState.getInstance().setItemizationReceipts(sourceAttachments);
                        }
                    }
                    // In the hybrid UI the remaining pages replace the report attachments, and the
                    // screen returns RESULT_OK and closes before any pager update.
                    if (ExpenseFieldRules.isMobileHybridUi()) {
                        AppState.getInstance().setReportAttachments(attachments);

                        setResult(Activity.RESULT_OK, new Intent());
                        finish();

                        return;
                    }
                }

                // Example: with three pages, deleting position 1 leaves two. The call marks range
                // (1, 1) as changed, then reports position 1 as removed. When no pages remain, the
                // screen closes.
                if (attachments.size() != 0) {
                    attachmentPagerAdapter.notifyItemRangeChanged(currentImagePosition, attachments.size() - currentImagePosition);
                    attachmentPagerAdapter.notifyItemRemoved(currentImagePosition);
                } else {
                    finish();
                }
            }
        }
        Logger.logMessage(TAG, methodName, "End");
    }

    public void createFragments() {
        String methodName = "createViewControllerFragments";
        Logger.logMessage(TAG, methodName, "Start");

        if (!fragmentsCreated) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(TAG, methodName, "First time load. Load Accessory Fragments");
            }

            Fragment toolbarFragment;

            fragmentsCreated = true;

            // Always shows the back label. The delete icon appears only when neither history nor
            // approval mode is set.
            toolbarFragment = addToolbarFragment(toolbarTitle, getResources().getString(R.string.toolbar_action_label_back), 0, null, historyMode || approvalMode ? 0 : R.mipmap.ic_delete_icon);

            if(toolbarFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_attachment_view_controller_toolbar_holder_inner_linear_layout, toolbarFragment, "6500").commit();
            }
        }
        Logger.logMessage(TAG, methodName, "End");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String methodName = "onCreate";
        Logger.logMessage(TAG, methodName, "Start");

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_view_controller);
        Intent intent = getIntent();
        // Must be read before the list is chosen below. An absent extra selects no list.
        attachmentSource = intent.getIntExtra("AttachmentSource", -1);
        
        if(attachmentSource == 0) {
            sourceAttachments = AppState.getInstance().getExpenseReceipts();
        } else if(attachmentSource == 1) {
            sourceAttachments = AppState.getInstance().getReportAttachments();
        } else if(attachmentSource == 2) {
            sourceAttachments =  AppState.getInstance().getItemizationReceipts();
        }

        Attachment currentAttachment;
        int size = sourceAttachments != null ? sourceAttachments.size() : 0;
        for (int i = 0; i < size; i++) {
            currentAttachment = sourceAttachments.get(i);
            // Flagged entries are left out of the pages. Each remaining one goes through
            // Attachment.copy.
            if(!currentAttachment.isCopied()) {
                attachments.add(Attachment.copy(currentAttachment));
                // Each id equals the number of ids added before it, giving 0, 1, 2 and so on.
                attachmentIds.add((long) attachmentIds.size());
            }
        }
        // Only the exact value "Y" turns the mode on. Both flags must be set before
        // createFragments reads them.
        if("Y".equals(intent.getStringExtra("ViewInHistoryMode"))) {
            historyMode = true;
        }
        if("Y".equals(intent.getStringExtra("ViewInApprovalMode"))) {
            approvalMode = true;
        }

        attachmentPagerAdapter = new AttachmentPagerAdapter(this);
        viewPager = findViewById(R.id.activity_attachment_view_controller_image_pager);
        viewPager.setAdapter(attachmentPagerAdapter);
        viewPager.setPageTransformer(new PageTransformer());
        
        ConstraintLayout constraintLayout = findViewById(R.id.activity_attachment_view_controller_container_relative_layout);
        constraintLayout.setBackgroundColor(ColorPalette.white);
        
        // Assigned before createFragments, which passes it to the toolbar.
        toolbarTitle = getResources().getString(R.string.toolbar_title_attachment_viewer);

        createFragments();

        if(AppState.getInstance().canProceed()) {
            Logger.logMessage(TAG, methodName, "Number of Attachments: " + attachments.size());
            Logger.logMessage(TAG, methodName, "Attachment View Pager Adapter Set");
        }

        Logger.logMessage(TAG, methodName, "End");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String methodName = "onDestroy";
        Logger.logMessage(TAG, methodName, "Start");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        Logger.logMessage(TAG, methodName, "End");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String methodName = "onNewIntent";
        Logger.logMessage(TAG, methodName, "Start");

        // Only replaces what getIntent returns. The pages built in onCreate stay as they are.
        setIntent(intent);

        Logger.logMessage(TAG, methodName, "End");
    }

    @Override
    protected void onPause() {
        String methodName = "onPause";
        Logger.logMessage(TAG, methodName, "Start");

        super.onPause();

        // Clears the identifier that onResume sets to 27000, so it holds only while this screen is
        // resumed.
        AppState.getInstance().setCurrentViewIdentifier(-1);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        Logger.logMessage(TAG, methodName, "End");
    }

    /**
     * Unpacks the event extras, using -1 or null for missing ones, and hands them to
     * onBroadcastMessage. Only the logging depends on canProceed.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String methodName = "BroadcastReceiver broadcastReceiver";
            Logger.logMessage(TAG, methodName, "Start");
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            if(AppState.getInstance().canProceed()) {
                Logger.logMessage(TAG, methodName, "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(TAG, methodName, "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(TAG, methodName, "Parent Field Identifier: " + parentIdentifier);
                Logger.logMessage(TAG, methodName, "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(TAG, methodName, "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(TAG, methodName, "Event Data: " + eventData);
            }

            onBroadcastMessage(fieldIdentifier, fragmentIdentifier, parentIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);
            Logger.logMessage(TAG, methodName, "End");
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        String methodName = "onResume";
        Logger.logMessage(TAG, methodName, "Start");

        // Marks this screen as current in AppState while it is in the foreground.
        AppState.getInstance().setCurrentViewIdentifier(27000);

        IntentFilter intentFilter = new IntentFilter("expenses_field_factory_adapter_events");
        // Registered only while resumed. onPause and onDestroy unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        Logger.logMessage(TAG, methodName, "End");
    }

    class AttachmentPagerAdapter extends FragmentStateAdapter {

        public AttachmentPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public androidx.fragment.app.Fragment createFragment(int position) {
            // A null entry gives an empty path. When the MIME lookup returns null, the page is an
            // EmptyFragment.
            String imagePath = attachments.get(position) != null ? attachments.get(position).getImagePath() : "";

            String mimeType = MimeTypeUtils.getMimeType(new File(imagePath));

            if (mimeType == null) {
                return EmptyFragment.newInstance();
            }

            // The part before "/" picks video or image. Under application, only pdf and the two
            // Word subtypes get a DocumentFragment or PdfFragment. Any other type falls through to
            // EmptyFragment.
            String[] parts = mimeType.split("/");

            switch (parts[0]) {
                case "video":
                    return VideoFragment.newInstance(imagePath);

                case "image":
                    return ImageFragment.newInstance(imagePath);

                case "application":
                    switch (parts[1]) {
                        case "pdf":
                            return PdfFragment.newInstance(imagePath);

                        case "msword":
                            return DocumentFragment.newInstance(imagePath, "application/msword");

                        case "vnd.openxmlformats-officedocument.wordprocessingml.document":
                            return DocumentFragment.newInstance(imagePath, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    }
            }

            return EmptyFragment.newInstance();
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        /**
         * Overridden together with containsItem so page identity follows attachmentIds instead of
         * position, which keeps fragments correct after a removal shifts the positions.
         */
        @Override
        public long getItemId(int position) {
            return attachmentIds.get(position);
        }

        @Override
        public boolean containsItem(long itemId) {
            return attachmentIds.contains(itemId);
        }
    }
}
