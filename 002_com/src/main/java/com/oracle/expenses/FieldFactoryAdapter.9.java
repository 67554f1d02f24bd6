package com.oracle.Expenses;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FieldFactoryAdapter {
    public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {
        public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            // Row holder for an expense report; a click broadcasts the row id and position
            class ListViewExpenseReportRecyclerViewHolder extends RecyclerView.ViewHolder {
                /**
                 * Both fields start at 0 and must be set on each bind, because holders are reused
                 * for other rows.
                 */
                private int listSelectedItemPosition;
                private long reportRowId;
                private LinearLayout leftLinearLayout;
                private LinearLayout centerLinearLayout;
                private LinearLayout rightLinearLayout;
                private TextView expenseReportLeftTopTextView;
                private TextView expenseReportLeftBottomTextView;
                private TextView expenseReportCenterTopTextView;
                private TextView expenseReportCenterBottomTextView;
                private TextView expenseReportRightTopTextView;
                private TextView expenseReportRightBottomTextView;

                public ListViewExpenseReportRecyclerViewHolder(View itemView) {
                    super(itemView);

                    // The listener reads the row id, the position and the adapter's identifiers
                    // when the click happens, not when the holder is built. A holder that was
                    // never bound still sends 0 for each.
                    itemView.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Receivers must register for this exact action string through
                            // LocalBroadcastManager. The broadcast stays inside this app's
                            // process.
                            Intent intent = new Intent( "expenses_field_factory_adapter_events" );
                            intent.putExtra( "FieldIdentifier", fieldIdentifier);
                            intent.putExtra( "FragmentIdentifier", fragmentIdentifier );
                            intent.putExtra( "ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra( "ParentFragmentIdentifier", parentFragmentIdentifier );
                            intent.putExtra( "FieldFactoryIdentifier", fieldFactoryIdentifier );
                            // EventData joins row id, position and action with the literal
                            // EXM_PIPELINE_DELIMITER token, in that order, so receivers split on
                            // it. For example, row id 42 at position 3 gives
                            // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                            intent.putExtra( "EventData", String.valueOf(reportRowId) + "EXM_PIPELINE_DELIMITER" + String.valueOf(listSelectedItemPosition) + "EXM_PIPELINE_DELIMITER" + "LIST_TOUCH_UP_ACTION");
                            // The context comes from getActivity(), so this relies on the fragment
                            // being attached when the row is tapped.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast( intent );
                        }
                    });

                    leftLinearLayout = (LinearLayout) itemView.findViewById( R.id.field_factory_report_list_view_left_linear_layout );
                    centerLinearLayout = (LinearLayout) itemView.findViewById( R.id.field_factory_report_list_view_center_linear_layout );
                    rightLinearLayout = (LinearLayout) itemView.findViewById( R.id.field_factory_report_list_view_right_linear_layout );

                    expenseReportLeftTopTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_left_linear_layout_top_row_text );
                    expenseReportLeftTopTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f );
                    // Fresh LinearLayout params replace whatever the layout file gave these text
                    // views. They assume each parent is a LinearLayout.
                    LinearLayout.LayoutParams leftTopTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    // Margins are raw pixels while text sizes are in sp, so spacing does not scale
                    // with screen density the way text does.
                    leftTopTextLayoutParams.setMargins(0, 8, 0, 0);
                    expenseReportLeftTopTextView.setLayoutParams( leftTopTextLayoutParams );

                    expenseReportLeftBottomTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_left_linear_layout_bottom_row_text );
                    expenseReportLeftBottomTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f );
                    LinearLayout.LayoutParams leftBottomTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    leftBottomTextLayoutParams.setMargins(0, 7, 0, 0);
                    expenseReportLeftBottomTextView.setLayoutParams(leftBottomTextLayoutParams);

                    expenseReportCenterTopTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_center_linear_layout_top_row_text );
                    expenseReportCenterTopTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    LinearLayout.LayoutParams centerTopTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    centerTopTextLayoutParams.setMargins(0, 11, 0, 0);
                    expenseReportCenterTopTextView.setLayoutParams( centerTopTextLayoutParams );

                    expenseReportCenterBottomTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_center_linear_layout_bottom_row_text );
                    expenseReportCenterBottomTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12.0f );
                    LinearLayout.LayoutParams centerBottomTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    centerBottomTextLayoutParams.setMargins(0, 15, 0, 0);
                    expenseReportCenterBottomTextView.setLayoutParams( centerBottomTextLayoutParams );

                    expenseReportRightTopTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_right_linear_layout_top_row_text );
                    expenseReportRightTopTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f);
                    LinearLayout.LayoutParams rightTopTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    rightTopTextLayoutParams.setMargins(0, 8, 0, 0);
                    expenseReportRightTopTextView.setLayoutParams( rightTopTextLayoutParams );

                    expenseReportRightBottomTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_right_linear_layout_bottom_row_text );
                    expenseReportRightBottomTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f);
                    LinearLayout.LayoutParams rightBottomTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    // Only the right bottom text gets an end margin, 3 pixels.
                    rightBottomTextLayoutParams.setMargins(0, 7, 3, 0);
                    expenseReportRightBottomTextView.setLayoutParams( rightBottomTextLayoutParams );
                }
            }

            /**
             * These identifiers go out with every click so receivers can tell which field and
             * fragment the tap came from. They stay 0 until assigned.
             */
            int fieldIdentifier = 0;
            int fragmentIdentifier = 0;
            int parentFieldIdentifier = 0;
            int parentFragmentIdentifier = 0;
            int fieldFactoryIdentifier = 0;
        }
    }
}
