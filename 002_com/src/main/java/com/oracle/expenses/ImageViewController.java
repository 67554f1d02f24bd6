/*
 * Shows expense attachments in a swipeable full-screen pager and, outside history and approval
 * modes, lets the user delete the one on screen. onCreate reads the "AttachmentSource" extra to
 * pick one of three attachment lists held by ExpensesSingleton. It keeps that list in
 * markedAttachmentList and puts copies of its unmarked entries in displayAttachmentList, which
 * feeds the inner PagerAdapter. Each page shows a decoded image, renders a PDF page with
 * PdfRenderer on API 21 and above, or offers a button that opens the file in another app. Toolbar
 * taps arrive as local broadcasts through broadcastReceiver, which is registered only between
 * onResume and onPause. A delete marks the matching originals and writes the whole list back to
 * the singleton.
 */
package com.oracle.Expenses;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.Expenses.imageview.StartActionViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewController extends ExpensesBaseActivity {

    /**
     * Created in onCreate only after displayAttachmentList is filled, because its constructor
     * sizes its per-page arrays from that list.
     */
    private AttachmentImageViewPagerAdapter attachmentImageViewPagerAdapter;
    private ViewPager viewPager;
    private String toolBarCenterText=null;
    /**
     * loadAccessoryFragments keeps the toolbar fragment from being added twice; forHistory and
     * forApproval come from intent extras and remove the delete icon.
     */
    private boolean loadAccessoryFragments=false, forHistory=false, forApproval=false;
    /**
     * markedAttachmentList is the singleton's list, including entries already marked for deletion;
     * displayAttachmentList holds copies of only the unmarked ones, so a pager index maps to
     * displayAttachmentList and never directly to markedAttachmentList.
     */
    private List<AttachmentDO> displayAttachmentList = new ArrayList<>(0), markedAttachmentList = new ArrayList<>(0);
    /**
     * Values 0, 1 and 2 select the plain, report or child attachment list; onCreate sets -1 when
     * the extra is absent, and then no list is loaded and nothing is written back on delete.
     */
    private int attachmentSource=0;
    private Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logAStatement("ImageViewController", "onCreate", "Start");

        super.onCreate(savedInstanceState);
        // Must run before setContentView, as the platform requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_image_view_controller);

        Intent intent = getIntent();
        this.attachmentSource=intent.getIntExtra("AttachmentSource",-1);
        if(this.attachmentSource==0){
            this.markedAttachmentList = ExpensesSingleton.getInstance().getAttachmentList();
        }else if(this.attachmentSource==1){
            this.markedAttachmentList = ExpensesSingleton.getInstance().getReportAttachmentList();
        }else if(this.attachmentSource==2){
            this.markedAttachmentList = ExpensesSingleton.getInstance().getChildAttachmentList();
        }
        // The singleton getter may hand back null, so a null list counts as zero attachments and
        // leaves the pager empty.
        int attachmentListSize = (this.markedAttachmentList!=null ? this.markedAttachmentList.size():0 );
        for(int i=0;i<attachmentListSize;i++){
            AttachmentDO attDO=this.markedAttachmentList.get(i);

            // Copies are displayed so that removing a page later does not remove the singleton's
            // entries; the originals are matched back by attachment path when deleting.
            if(!attDO.isMarkedForDeletion())
                this.displayAttachmentList.add(AttachmentDO.copyTheDOObject(attDO));
        }

        // Only the exact string "Y" turns either mode on; a missing extra or any other value
        // leaves it false.
        if("Y".equals(intent.getStringExtra("ViewInHistoryMode") )) {
            this.forHistory = true;

        }
        if("Y".equals(intent.getStringExtra("ViewInApprovalMode") )) {
            this.forApproval = true;
        }

        // Has to follow the copy loop above, since the adapter sizes its arrays once from
        // displayAttachmentList.
        this.attachmentImageViewPagerAdapter = new AttachmentImageViewPagerAdapter(this);
        this.viewPager = (ViewPager) findViewById(R.id.activity_image_view_controller_image_pager);
        this.viewPager.setAdapter(this.attachmentImageViewPagerAdapter);


        RelativeLayout activityMainRelativeLayout = (RelativeLayout) findViewById(R.id.activity_image_view_controller_container_relative_layout);
        activityMainRelativeLayout.setBackgroundColor(Constants.COMMON_BACKGROUND_COLOR);

        this.toolBarCenterText=this.getResources().getString(R.string.toolbar_title_attachment_viewer);

        //Creation of the Toolbar fragment
        this.createViewControllerFragments();

        if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
            Logger.logAStatement("ImageViewController", "onCreate", "Number of Attachments: " + this.displayAttachmentList.size());
            Logger.logAStatement("ImageViewController", "onCreate", "Attachment View Pager Adapter Set");
        }

        Logger.logAStatement("ImageViewController", "onCreate", "End");
    }

    @Override
    protected void onPause() {
        Logger.logAStatement("ImageViewController", "onPause", "Start");
        super.onPause();

        // Publishes 27000 to the singleton while this screen is in front and -1 once it pauses;
        // the receiver is unregistered here so toolbar events are handled only while resumed.
        ExpensesSingleton.getInstance().setCurrentNativeViewIdentifier(-1);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        Logger.logAStatement("ImageViewController", "onPause", "End");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logAStatement("ImageViewController", "onResume", "Start");
        ExpensesSingleton.getInstance().setCurrentNativeViewIdentifier(27000);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));

        Logger.logAStatement("ImageViewController", "onResume", "End");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logAStatement("ImageViewController", "onDestroy", "Start");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        Logger.logAStatement("ImageViewController", "onDestroy", "End");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logAStatement("ImageViewController", "onNewIntent", "Start");
        // Only replaces the stored intent; the lists and modes read in onCreate are not rebuilt
        // from it.
        this.setIntent(intent);
        Logger.logAStatement("ImageViewController", "onNewIntent", "End");
    }

    @Override
    public void createViewControllerFragments() {
        Logger.logAStatement("ImageViewController", "createViewControllerFragments", "Start");

        // The flag makes repeated calls add the toolbar only once.
        if(!this.loadAccessoryFragments) {
            if(ExpensesSingleton.getInstance().isEnableDetailedLogging())
                Logger.logAStatement("ImageViewController", "createViewControllerFragments", "First time load. Load Accessory Fragments");

            this.loadAccessoryFragments=true;
            //Creation of Toolbar fragment
            Fragment toolBarFragment = super.addToolbarFragment(this.toolBarCenterText, this.getResources().getString(R.string.toolbar_action_label_back),0, null, (!forHistory && !forApproval ? R.mipmap.ic_delete_icon :0));
            if (toolBarFragment != null)
                getFragmentManager().beginTransaction().add(R.id.activity_image_view_controller_toolbar_holder_inner_linear_layout, toolBarFragment, "6500").commit();
        }

        Logger.logAStatement("ImageViewController", "createViewControllerFragments", "End");
    }

    @Override
    public void createFieldDataObjectsArrayList() {

    }

    @Override
    public void broadcastMessageReceived(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {
        Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "Start");

        // Only events from fragment 6500 are handled: field 6510 closes the screen and field 6525
        // deletes the page currently shown.
        if(fragmentIdentifier==6500) {
            if(fieldIdentifier==6510){
                Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "Finish Activity");
                this.finish();
            }else if(fieldIdentifier==6525){
                Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "Delete the image");

                // The visible page index refers to displayAttachmentList only; the original is
                // found by path below.
                int currentPageNumber = this.viewPager.getCurrentItem();
                Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "Position of the current image: "+ currentPageNumber);

                // Guards against a page index past the end of the list, for example a delete
                // arriving after the list has already emptied.
                if(this.displayAttachmentList.size()>currentPageNumber) {
                    AttachmentDO attDO = this.displayAttachmentList.get(currentPageNumber);

                    int totalAttachments = (this.markedAttachmentList!=null ? this.markedAttachmentList.size():0);

                    // Every original whose path equals the shown copy's path is marked, so
                    // duplicates are all marked; originals with a null path never match. Example:
                    // originals A, B, A with A shown marks indexes 0 and 2.
                    for(int i=0;i<totalAttachments; i++){
                        AttachmentDO iteratedAttDO = this.markedAttachmentList.get(i);
                        Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "Iterated attachment path: "+ iteratedAttDO.getAttachmentPath());
                        Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "Selected attachment path: "+ attDO.getAttachmentPath());
                        if(iteratedAttDO.getAttachmentPath()!=null && iteratedAttDO.getAttachmentPath().equals(attDO.getAttachmentPath())){
                            iteratedAttDO.setMarkedForDeletion(true);
                            this.markedAttachmentList.set(i, iteratedAttDO);
                        }
                    }
                    if(attDO!=null) {
                        // Removing the copy and calling notifyDataSetChanged drops the page; the
                        // full list, marked entries included, is then stored back into whichever
                        // singleton list onCreate loaded, so a deletion is kept as a mark, not a
                        // removal.
                        this.displayAttachmentList.remove(currentPageNumber);
                        this.attachmentImageViewPagerAdapter.notifyDataSetChanged();
                        if(this.attachmentSource==0){
                            ExpensesSingleton.getInstance().emptyAttachmentList();
                            ExpensesSingleton.getInstance().setAttachmentList(markedAttachmentList);
                        }else if(this.attachmentSource==1){
                            ExpensesSingleton.getInstance().emptyReportAttachmentList();
                            ExpensesSingleton.getInstance().setReportAttachmentList(markedAttachmentList);
                        }else if(this.attachmentSource==2){
                            ExpensesSingleton.getInstance().emptyChildAttachmentList();
                            ExpensesSingleton.getInstance().setChildAttachmentList(markedAttachmentList);
                        }
                    }

                }
                // Closes the viewer once the last visible attachment is gone.
                if(this.displayAttachmentList.size()==0){
                    this.finish();
                }
            }
        }
        Logger.logAStatement("ImageViewController", "broadcastMessageReceived", "End");
    }

    /**
     * Builds one page per displayed attachment and keeps that page's views in arrays indexed by
     * position. The arrays are sized once in the constructor and never grown, which holds because
     * displayAttachmentList only shrinks while this screen lives. currentPage, zoomToggle and the
     * tap point are shared by all pages, so PDF paging and zoom state are not kept per page.
     */
    class AttachmentImageViewPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ImageButton []leftArrowImageButton, rightArrowImageButton;
        RelativeLayout []arrowButtonBarRelativeLayout;
        ZoomableImageView []attachmentImageView;
        File[] attachmentFile;
        /**
         * currentPage is the PDF page index, currentPosition the pager position the gesture
         * callbacks render, and doubleTappedX/Y the last double-tap point in view pixels, used as
         * the zoom centre.
         */
        int currentPage = 0, currentPosition=0, doubleTappedX=0, doubleTappedY=0;
        /**
         * Width divided by usable height, set by renderPDFPage and used by scaleDisplayedBitMap to
         * keep the zoom crop in the screen's aspect ratio.
         */
        float defaultScaleFactor = 1.0f;
        boolean zoomToggle = false;

        public AttachmentImageViewPagerAdapter(Context context) {
            this.mContext = context;
            this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.attachmentFile = new File[displayAttachmentList.size()];
            this.leftArrowImageButton = new ImageButton[displayAttachmentList.size()];
            this.rightArrowImageButton = new ImageButton[displayAttachmentList.size()];
            this.arrowButtonBarRelativeLayout = new RelativeLayout[displayAttachmentList.size()];
            this.attachmentImageView = new ZoomableImageView[displayAttachmentList.size()];
        }

        @Override
        public int getCount() {
            return displayAttachmentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page root itself, so an identity check is
            // enough; the cast expects that root to be a LinearLayout, as destroyItem does too.
            return view == ((LinearLayout)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Each newly built page starts at PDF page 0, which also resets paging for any other
            // PDF page, since currentPage is shared.
            currentPage=0;
            // The pager also builds neighbouring pages, so this can point at a page off screen;
            // the touch listener below sets it back to the page actually touched.
            currentPosition=position;

            View itemView = mLayoutInflater.inflate(R.layout.layout_imageview_item_holder, container, false);

            //Get device dimensions
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenHeight=displayMetrics.heightPixels;
            int screenWidth=displayMetrics.widthPixels;


            String filePath = "";

            if(displayAttachmentList.get(position) != null)
                filePath = displayAttachmentList.get(position).getAttachmentPath();

            Bitmap bitmap = generateBitmapFromFilePath(filePath);

            Button viewDocumentButton = (Button)itemView.findViewById(R.id.layout_imageview_item_holder_view_document_button);
            TextView noAppAvailableTextView = (TextView)itemView.findViewById(R.id.layout_imageview_item_holder_no_app_textview);
            this.leftArrowImageButton[position]= (ImageButton)itemView.findViewById(R.id.layout_imageview_item_holder_pdf_button_bar_left_arrow);
            this.rightArrowImageButton[position]= (ImageButton)itemView.findViewById(R.id.layout_imageview_item_holder_pdf_button_bar_right_arrow);
            this.arrowButtonBarRelativeLayout[position]=(RelativeLayout) itemView.findViewById(R.id.layout_imageview_item_holder_pdf_button_bar_relativelayout);

            this.attachmentImageView[position]=(ZoomableImageView) itemView.findViewById(R.id.layout_imageview_item_holder_imageview);

            // No decodable image was produced, so the file type is judged from its first bytes
            // instead.
            if(bitmap == null){
                Logger.logAStatement("ImageViewController", "AttachmentImageViewPagerAdapter instantiateItem", "Image is null. Trying to open the attachment as PDF or DOCX");
                this.attachmentFile[position] = new File(filePath);

                try{
                    InputStream inputStream = new FileInputStream(this.attachmentFile[position]);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // A single read of at most 16 bytes; a PDF file starts with "%PDF-", so the
                    // "PDF" test below finds it. Anything else falls to the Word branch, including
                    // an empty file, whose read returns -1 and leaves the text "".
                    byte [] buffer = new byte[16];
                    int byteValue = inputStream.read(buffer);
                    inputStream.close();

                    if (byteValue != -1)
                        byteArrayOutputStream.write(buffer, 0 , byteValue);

                    String fileType  = byteArrayOutputStream.toString("UTF-8");
                    if(fileType !=null && fileType.contains("PDF")) {
                        Logger.logAStatement("ImageViewController", "AttachmentImageViewPagerAdapter instantiateItem", "Attachment is a PDF document");
                        //Create button and relativelayout based on API level they are supported or not
                        viewDocumentButton.setVisibility(View.GONE);
                        noAppAvailableTextView.setVisibility(View.GONE);
                        this.attachmentImageView[position].setVisibility(View.VISIBLE);

                        // PdfRenderer exists only from API 21, so older devices get the
                        // open-in-another-app button instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            this.attachmentImageView[position].setOnTouchListener(new View.OnTouchListener() {
                                GestureDetector gestureDetector = new GestureDetector(context, new ImageViewGestureListener());

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Records which page was touched so the double-tap and fling
                                    // handlers render that page even after neighbouring pages were
                                    // instantiated.
                                    currentPosition = position;
                                    return gestureDetector.onTouchEvent(event);
                                }
                            });
                            // Each PDF page first appears unzoomed at currentPage, which is 0 from
                            // the reset above.
                            zoomToggle=false;
                            renderPDFPage(position);
                        } else {
                            this.arrowButtonBarRelativeLayout[position].setVisibility(View.GONE);
                            viewDocumentButton.setText(getResources().getString(R.string.generic_label_view_document));
                            viewDocumentButton.setTextColor(ThemeResources.ACTIVE_TEXT_COLOR);
                            viewDocumentButton.setVisibility(View.VISIBLE);

                            noAppAvailableTextView.setText(getResources().getString(R.string.generic_label_no_app_available_pdf));
                            noAppAvailableTextView.setTextColor(ThemeResources.ACTIVE_TEXT_COLOR);
                            noAppAvailableTextView.setVisibility(View.VISIBLE);
                            this.attachmentImageView[position].setVisibility(View.GONE);
                            Intent openExternalAppIntent = new Intent(Intent.ACTION_VIEW);

                            openExternalAppIntent.setType("application/pdf");
                            final PackageManager packMan = mContext.getPackageManager();
                            // Asks the package manager for activities that can view the MIME type;
                            // with none, the button is greyed with the hint colour and the no-app
                            // text stays visible, otherwise StartActionViewListener opens the
                            // document.
                            List<ResolveInfo> supportedActivities = packMan.queryIntentActivities(openExternalAppIntent, PackageManager.MATCH_DEFAULT_ONLY);

                            if(supportedActivities != null && supportedActivities.size() == 0){
                                viewDocumentButton.setTextColor(ThemeResources.HINT_TEXT_COLOR);
                                noAppAvailableTextView.setVisibility(View.VISIBLE);
                            }else{
                                noAppAvailableTextView.setVisibility(View.GONE);
                                viewDocumentButton.setOnClickListener(new StartActionViewListener(ImageViewController.this, displayAttachmentList,
                                        viewPager, "application/pdf",R.string.generic_label_no_app_available_pdf));
                            }
                        }

                    } else {
                        Logger.logAStatement("ImageViewController", "AttachmentImageViewPagerAdapter instantiateItem", "Attachment is a DOCX document");

                        viewDocumentButton.setText(getResources().getString(R.string.generic_label_view_document));
                        viewDocumentButton.setTextColor(ThemeResources.ACTIVE_TEXT_COLOR);
                        viewDocumentButton.setVisibility(View.VISIBLE);

                        noAppAvailableTextView.setText(getResources().getString(R.string.generic_label_no_app_available_docx));
                        noAppAvailableTextView.setTextColor(ThemeResources.ACTIVE_TEXT_COLOR);
                        noAppAvailableTextView.setVisibility(View.VISIBLE);
                        this.attachmentImageView[position].setVisibility(View.GONE);
                        this.arrowButtonBarRelativeLayout[position].setVisibility(View.GONE);
                        Intent openExternalAppIntent = new Intent(Intent.ACTION_VIEW);
                        // The non-PDF branch always asks for the "application/msword" type,
                        // whatever the file holds.
                        openExternalAppIntent.setType("application/msword");
                        final PackageManager packMan = mContext.getPackageManager();
                        List<ResolveInfo> supportedActivities = packMan.queryIntentActivities(openExternalAppIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        if(supportedActivities == null || supportedActivities.size() == 0){
                            viewDocumentButton.setTextColor(ThemeResources.HINT_TEXT_COLOR);
                            noAppAvailableTextView.setVisibility(View.VISIBLE);
                        }else{
                            noAppAvailableTextView.setVisibility(View.GONE);

                            viewDocumentButton.setOnClickListener(new StartActionViewListener(ImageViewController.this, displayAttachmentList,
                                    viewPager, "application/msword",R.string.generic_label_no_app_available_docx));
                        }
                    }
                }catch(Exception exception){
                    // A missing or unreadable file ends up here; the exception is only logged and
                    // the page is still added below with the view state reached before the
                    // failure.
                    Logger.logAnException("ImageViewController", "AttachmentImageViewPagerAdapter instantiateItem Exception", exception);
                }

            } else {
                Logger.logAStatement("ImageViewController", "AttachmentImageViewPagerAdapter instantiateItem", "Attachment is a image document");

                viewDocumentButton.setVisibility(View.GONE);
                noAppAvailableTextView.setVisibility(View.GONE);
                this.attachmentImageView[position].setVisibility(View.VISIBLE);
                this.arrowButtonBarRelativeLayout[position].setVisibility(View.GONE);
                //Display the image on image view
                this.attachmentImageView[position].setImageBitmap(bitmap);
                // Lets the image be zoomed up to four times its fitted size.
                this.attachmentImageView[position].setMaxZoom(4f);
            }
            // The page has to be added to the container and returned so that isViewFromObject and
            // destroyItem can find it later.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // causes adapter to reload all items when
            // notifyDataSetChanged is called
            return displayAttachmentList.contains((View) object)
                    ? displayAttachmentList.indexOf((View) object) : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LinearLayout linearLayout = (LinearLayout)object;
            container.removeView(linearLayout);
        }

        /**
         * Renders currentPage of the PDF at position into a bitmap of screen width by usable
         * height, then shows it whole or as the zoomed crop. Example: 1080x1920 with density 3 and
         * a 72 px status bar gives a 168 px toolbar, a 1080x1680 bitmap and defaultScaleFactor
         * 1080/1680 ≈ 0.643.
         */
        public void renderPDFPage(int position){
            int statusBarHeight = 0;
            // Looks up the platform status bar height by resource name; if none is found the id is
            // 0 and the height stays 0.
            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
            }
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth=displayMetrics.widthPixels;
            // 56 dp converted to pixels is subtracted as the toolbar height.
            int actionBarHeight=(int) (56 * displayMetrics.density);
            int screenHeight= displayMetrics.heightPixels - statusBarHeight - actionBarHeight;

            defaultScaleFactor = (float)screenWidth/(float)screenHeight;

            try{
                // Checked here as well because renderPDFPage is public and called from gesture
                // callbacks; PdfRenderer below needs API 21.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                    return;
                //Get the bitmap from Memory with proper size
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                // The PDF is reopened from attachmentFile on every render, so each page turn or
                // zoom rereads the file.
                PdfRenderer pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(this.attachmentFile[position], ParcelFileDescriptor.MODE_READ_ONLY));

                //check the next and previous page numbers
                if(this.currentPage<0)
                    this.currentPage=0;

                if(this.currentPage>=pdfRenderer.getPageCount()){
                    this.currentPage=pdfRenderer.getPageCount()-1;
                }

                this.leftArrowImageButton[position].setVisibility(View.VISIBLE);
                this.rightArrowImageButton[position].setVisibility(View.VISIBLE);
                this.arrowButtonBarRelativeLayout[position].setVisibility(View.VISIBLE);

                if(this.currentPage == 0)
                    this.leftArrowImageButton[position].setVisibility(View.GONE);
                if(this.currentPage == pdfRenderer.getPageCount()-1)
                    this.rightArrowImageButton[position].setVisibility(View.GONE);
                if(pdfRenderer.getPageCount() == 1)
                    this.arrowButtonBarRelativeLayout[position].setVisibility(View.GONE);

                this.leftArrowImageButton[position].setVisibility(View.GONE);

                this.rightArrowImageButton[position].setVisibility(View.GONE);

                this.arrowButtonBarRelativeLayout[position].setVisibility(View.GONE);


                // The view's matrix is saved before the new bitmap is set and restored afterwards,
                // so the view keeps the same matrix across page turns and zoom changes.
                Matrix imageViewMatrix = this.attachmentImageView[position].getImageMatrix();

                // open page at the current page
                PdfRenderer.Page pdfDocumentPage = pdfRenderer.openPage(currentPage);

                // pdf can be rendered to bitmap scaled to match a device (Here We map Bitmap)
                pdfDocumentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Page and renderer are closed before the bitmap is shown, since only one page may
                // be open at a time and the renderer holds the file open.
                pdfDocumentPage.close();
                pdfRenderer.close();
                if(zoomToggle) {
                    this.attachmentImageView[position].setImageBitmap(scaleDisplayedBitMap(bitmap));
                } else {
                    this.attachmentImageView[position].setImageBitmap(bitmap);
                }

                this.attachmentImageView[position].setImageMatrix(imageViewMatrix);
            }catch(Exception e){
                Logger.logAnException("ImageViewController", "renderPDFPage Exception", e);
            }
        }

        /**
         * Cuts a window 400 px tall and 400 × defaultScaleFactor wide, centred on the last
         * double-tap point, out of the rendered page at the same pixel size. Example with factor
         * 0.643 and a tap at (540, 800): width 257, source rectangle left 412, top 600, right 669,
         * bottom 1000, copied to (0,0) of a 257x400 bitmap. Tap coordinates in the view are used
         * directly as bitmap coordinates.
         */
        public Bitmap scaleDisplayedBitMap(Bitmap bitmap){
            int newWidth = (int) (400 * defaultScaleFactor) ;
            int newHeight=400;
            int upperXCoordinate = doubleTappedX - newWidth/2;
            int upperYCoordinate = doubleTappedY - newHeight/2;

            Rect srcRect = new Rect(upperXCoordinate, upperYCoordinate, upperXCoordinate+newWidth, upperYCoordinate+newHeight);
            Rect dstRect = new Rect(0,0, newWidth, newHeight);
            Bitmap subtitledBitMap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(subtitledBitMap);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            return subtitledBitMap;
        }

        /**
         * Turns double taps into zoom toggles and vertical flings into PDF page turns for the page
         * at currentPosition.
         */
        class ImageViewGestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * A page-turning fling must travel more than 100 px vertically and move faster than
             * 150 px per second vertically.
             */
            private static final int SWIPE_MIN_DISTANCE = 100;
            private static final int SWIPE_THRESHOLD_VELOCITY = 150;

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTappedX = (int) e.getX();
                doubleTappedY =(int) e.getY();
                // Each double tap flips between the full page and the zoomed crop and re-renders
                // from the file.
                zoomToggle = !zoomToggle;
                renderPDFPage(currentPosition);
                return true;
            }

            // Vertical flings move to the next or previous PDF page
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only TOP and DOWN turn pages; LEFT, RIGHT and an unclassified angle do nothing
                // here.
                String swipeDirection = getSlopeOfSwipe(e1.getX(),e1.getY(),e2.getX(),e2.getY());

                if(swipeDirection==null){
                    return false;
                }
                if("TOP".equals(swipeDirection)){
                    //TOP
                    if(Math.abs(e2.getY() - e1.getY())> SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
                        // A fling toward the top moves to the next page and drops zoom; going past
                        // the last page is clamped in renderPDFPage.
                        currentPage++;
                        zoomToggle = false;
                        renderPDFPage(currentPosition);
                    }
                }else if("DOWN".equals(swipeDirection)){
                    //DOWN
                    if(Math.abs(e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
                        currentPage--;
                        zoomToggle=false;
                        renderPDFPage(currentPosition);
                    }
                }else if("LEFT".equals(swipeDirection)){
                    //LEFT
                }else if("RIGHT".equals(swipeDirection)){
                    //RIGHT
                }
                // Returns false even after a page turn, so the fling is reported as not consumed.
                return false;
            }

            /*
            *  Returns the swipe direction derived from the angle of the swipe on the screen
            * */
            private String getSlopeOfSwipe(float x1, float y1, float x2, float y2) {
                // y is subtracted as y1 - y2 because screen y grows downward, so an upward swipe
                // gets a positive angle. Example: from (300, 800) to (300, 500) gives atan2(300,
                // 0) = 90°, TOP; the reverse gives -90°, DOWN. An angle of exactly -45° or 180° (a
                // straight leftward swipe) matches no range and returns null.
                Double slope = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
                String top = "TOP";
                String down = "DOWN";
                String left = "LEFT";
                String right = "RIGHT";

                if(slope> 45 && slope<=135)
                    return top;
                if(slope<-45 && slope>=-135)
                    return down;
                if((slope>=135 && slope<180) || (slope < -135 && slope>-180))
                    return left;
                if(slope>-45 && slope<=45)
                    return right;

                return null;
            }
        }
    }

    /**
     * Unpacks the extras of each "expenses_field_factory_adapter_events" broadcast, defaulting
     * missing numbers to -1, and passes them on; a fragment identifier of -1 matches no branch in
     * broadcastMessageReceived.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Start");

            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }

            broadcastMessageReceived(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);

            Logger.logAStatement("ImageViewController", "BroadcastReceiver broadcastReceiver", "End");
        }
    };

}
