/*
 * Shows a report's attachments as swipeable pages and closes the host activity from the back
 * button. The view model is created lazily: FragmentProvider supplies this fragment,
 * ViewModelStoreProvider takes its store, and the factory builds a ReportViewModel over an
 * ExpenseReportService for the host activity. onViewCreated reads the report id from the
 * activity's intent, shows progress and observes getAttachments. onReportLoaded hides progress
 * and, for a non-empty list, installs AttachmentPagerAdapter, which makes one page per item.
 */
package app.createreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.activities.BaseFragment;
import app.binding.FragmentReportAttachmentsBinding;
import app.expense.ExpenseReportService;
import app.expense.report.AttachmentList;
import app.receipts.viewmodel.ReportViewModel;

import attachment.AttachmentFragment;
import attachment.EmptyFragment;
import pager.PageTransformer;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class AttachmentViewerFragment extends BaseFragment<FragmentReportAttachmentsBinding> {

    /**
     * Holds a ReportViewModel, created on the first getValue() and kept in this fragment's own
     * ViewModelStore.
     */
    private final Lazy viewModel;

    public AttachmentViewerFragment() {
        // Runs only when the lazy view model is first read, so requireActivity() is called then rather than
        // during construction.
        final Function0 viewModelFactoryProducer = new Function0<ViewModelProvider.Factory>() {
            @Override
            public ViewModelProvider.Factory invoke() {
                FragmentActivity activity = requireActivity();
                ExpenseReportService expenseReportService = new ExpenseReportService(activity);
                return new ReportViewModel.Companion.ReportViewModelFactory(expenseReportService);
            }
        };

        Function0 fragmentSupplier = new FragmentProvider(this);

        Function0 viewModelStoreProducer = new ViewModelStoreProvider(fragmentSupplier);
        // Only builds the lazy holder; nothing is created until getViewModel is first called,
        // which must happen while the fragment is attached because the factory calls
        // requireActivity().
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ReportViewModel.class),
                viewModelStoreProducer,viewModelFactoryProducer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setBinding(FragmentReportAttachmentsBinding.inflate(inflater, container, false));
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().btnBack.setOnClickListener(v -> onCloseClicked(this, v));

        Long extraId = null;
        Intent intent = requireActivity().getIntent();
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // Bundle.getLong returns 0 for a missing key, so extraId is non-null whenever the
                // intent carries any extras.
                extraId = extras.getLong("INTENT_KEY_REPORT_DATA");
            }
        }

        if(extraId != null) {
            long report_id = extraId;
            getBinding().progressBar.setVisibility(View.VISIBLE);
            // The observer is bound to the view lifecycle and removed when the view is destroyed.
            getViewModel().getAttachments(report_id).observe(getViewLifecycleOwner(), r -> onReportLoaded(this, r));
        }
    }

    /**
     * inner class provides attachment pages for swipe pager
     */
    private static final class AttachmentPagerAdapter extends FragmentStateAdapter {

        private final ArrayList<AttachmentList.Item> attachments;

        public AttachmentPagerAdapter(ArrayList<AttachmentList.Item> attachments,
                                      Fragment host) {
            super(host);
            this.attachments = attachments;
        }

        @Override
        public Fragment createFragment(int position) {
            // Expects non-null data; an empty string yields an EmptyFragment, e.g. items with data
            // "" and "abc" give an EmptyFragment at position 0 and an AttachmentFragment at 1.
            String data = attachments.get(position).getData();
            Fragment item;
            if(data.length() > 0) {
                item = AttachmentFragment.Companion.newInstance(data);
            }
            else {
                item = EmptyFragment.newInstance();
            }
            return item;
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }
    }

    private ReportViewModel getViewModel() {
        return (ReportViewModel) viewModel.getValue();
    }

    private void setupPager(ArrayList<AttachmentList.Item> attachments) {
        AttachmentPagerAdapter attachmentPagerAdapter = new AttachmentPagerAdapter(attachments, this);

        // Each call installs a new adapter, replacing all earlier pages.
        getBinding().viewPager.setAdapter(attachmentPagerAdapter);
        getBinding().viewPager.setPageTransformer(new PageTransformer());
    }

    private static void onCloseClicked(AttachmentViewerFragment current, View v) {
        current.finishActivity();
    }

    private static void onReportLoaded(AttachmentViewerFragment current, AttachmentList value) {
        current.getBinding().progressBar.setVisibility(View.GONE);

        if(value != null) {
            AttachmentList report = value;
            // The cast requires getItems() to return an ArrayList; any other List type throws
            // ClassCastException.
            ArrayList<AttachmentList.Item> items = (ArrayList<AttachmentList.Item>) report.getItems();
            // A null or empty list leaves the pager without an adapter, so no pages appear; the
            // progress bar is hidden in every case.
            if (items != null && !items.isEmpty()) {
                current.setupPager(items);
            }
        }
    }

    private void finishActivity() {
        requireActivity().finish();
    }
}
