/*
 * Shows the attachments of one expense as swipeable pages. The expense id comes from the hosting
 * activity's intent. onViewCreated asks a lazily created ReportViewModel for that expense's
 * attachments and observes the result, showing a progress bar until it arrives. A non-empty list
 * goes to a pager adapter, which turns each item into either an attachment page or an empty
 * placeholder page. The back button finishes the hosting activity.
 */
package expense.ui;

import android.content.Intent;
import android.os.BaseBundle;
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
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ExpenseAttachmentsFragment extends BaseFragment<FragmentReportAttachmentsBinding> {

    /**
     * The view model is created on the first getViewModel call, not in the constructor, so the
     * factory's requireActivity runs only once the fragment is attached.
     */
    private final Lazy<ReportViewModel> viewModel;

    public ExpenseAttachmentsFragment() {
        // Builds the factory that gives the view model an ExpenseReportService bound to the
        // current activity.
        final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
            ViewModelFactoryProvider() {
                super(0);
            }

            @Override
            public final ViewModelProvider.Factory invoke() {
                FragmentActivity activity = ExpenseAttachmentsFragment.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                ExpenseReportService expenseReportService = new ExpenseReportService(activity);
                return new ReportViewModel.Companion.ReportViewModelFactory(expenseReportService);
            }
        }
        Function0 viewModelFactoryProducer = new ViewModelFactoryProvider();
        // The fragment itself is the owner, so the view model is kept in this fragment's own
        // ViewModelStore rather than the activity's.
        Function0 ownerProducer = new FragmentOwnerProvider(this);
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ReportViewModel.class), new ViewModelStoreProvider(ownerProducer), viewModelFactoryProducer);
    }

    /**
     * Replaces any earlier adapter, so a later non-empty update rebuilds every page from the new
     * list.
     */
    private void setAttachments(ArrayList<AttachmentList.Item> attachments) {
        AttachmentsPagerAdapter pagerAdapter = new AttachmentsPagerAdapter(attachments, this);
        this.getBinding().viewPager.setAdapter(pagerAdapter);
        this.getBinding().viewPager.setPageTransformer(new PageTransformer());
    }

    private ReportViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    private void closeActivity() {
        this.requireActivity().finish();
    }

    private static final void onCloseClick(ExpenseAttachmentsFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeActivity();
    }

    /**
     * The progress bar is hidden on every update, including null or empty lists. Those lists leave
     * the pager without an adapter, so no pages appear.
     */
    private static final void onAttachmentsChanged(ExpenseAttachmentsFragment fragment, AttachmentList attachmentList) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getBinding().progressBar.setVisibility(View.GONE);
        List<AttachmentList.Item> attachments;
        if (attachmentList != null && (attachments = attachmentList.getItems()) != null) {
            if (!attachments.isEmpty()) {
                fragment.setAttachments((ArrayList) attachments);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        this.setBinding(FragmentReportAttachmentsBinding.inflate(inflater, container, false));
        View root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.getBinding().btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ExpenseAttachmentsFragment.onCloseClick(ExpenseAttachmentsFragment.this, it);
            }
        });
        // BaseBundle.getLong returns 0 when the key is absent. So expenseId is null only when the
        // intent or its extras are missing, and extras without the key query id 0.
        Intent intent = this.requireActivity().getIntent();
        BaseBundle extras;
        Long expenseId = intent != null && (extras = intent.getExtras()) != null ? extras.getLong("INTENT_KEY_EXPENSE_ID") : null;
        if (expenseId != null) {
            long id = expenseId.longValue();
            this.getBinding().progressBar.setVisibility(View.VISIBLE);
            // Observing with the view lifecycle owner stops updates once the view is destroyed, so
            // they do not reach a binding from an earlier view.
            this.getViewModel().getExpenseAttachments(id).observe(this.getViewLifecycleOwner(),
                    it -> ExpenseAttachmentsFragment.onAttachmentsChanged(this, it));
        }

    }

    /**
     * Feeds the attachment list to ViewPager2, one page per item. The page fragments are children
     * of the host fragment.
     */
    private static final class AttachmentsPagerAdapter extends FragmentStateAdapter {
        private final ArrayList<AttachmentList.Item> attachments;

        public AttachmentsPagerAdapter(ArrayList<AttachmentList.Item> attachments, Fragment host) {
            super(host);
            Intrinsics.checkNotNullParameter(attachments, "attachments");
            Intrinsics.checkNotNullParameter(host, "host");
            this.attachments = attachments;
        }

        @Override
        public Fragment createFragment(int position) {
            AttachmentList.Item item = this.attachments.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "attachments[position]");
            String attachmentId = item.getData();
            Fragment fragment;
            // An item whose data is empty gets a placeholder page; otherwise its data is passed on
            // as the attachment id.
            if (attachmentId.length() > 0) {
                fragment = AttachmentFragment.Companion.newInstance(attachmentId);
            } else {
                fragment = EmptyFragment.newInstance();
                Intrinsics.checkNotNullExpressionValue(fragment, "newInstance()");
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            return this.attachments.size();
        }
    }
}
