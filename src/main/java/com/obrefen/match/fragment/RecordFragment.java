/*
 * Shows the logged-in user's loan records in a vertical list and keeps that list current.
 * onCreateView builds the list and adapter and then calls loadRecords, which asks ApiService for
 * the user's records; the callback copies them into the adapter and shows or hides the
 * empty-record layout. The list is fetched again on resume, when the page becomes visible, and
 * when the network layout is tapped, and a LogoutEvent from EventBus empties it. Each row is drawn
 * by a switch on the record's status code, which picks the status text, color, visible dates,
 * amount and actions; the extend and repay actions open ATMActivity with a URL built from config
 * and the user and record ids.
 */
package com.obrefen.match.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserDebitRecord;
import com.api.core.plugin.util.StringUtils;
import com.app.bus.event.LogoutEvent;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.core.base.BaseFragment;
import com.obrefen.match.R;
import com.obrefen.match.act.ATMActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that lists the current user's debit records and clears them on logout; it must be
 * attached to receive LogoutEvent.
 */
public class RecordFragment extends BaseFragment {
	RecyclerView debitRecyclerView;
	RecordAdapter adapter;
	RelativeLayout nonRecordLayout;
	private boolean created = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_record, parent, false);
		// Tapping the network layout reruns loadRecords, giving the user a manual retry after a
		// failed or empty fetch.
		layout.findViewById(R.id.networkRl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRecords();
			}
		});

		nonRecordLayout = (RelativeLayout) layout.findViewById(R.id.nonRecordRl);
		debitRecyclerView = (RecyclerView) layout.findViewById(R.id.debitList);
		debitRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		// The custom drawable replaces the decoration's default divider, so record_divider sets
		// the line drawn between rows.
		decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.record_divider));
		debitRecyclerView.addItemDecoration(decoration);
		adapter = new RecordAdapter();
		debitRecyclerView.setAdapter(adapter);

		// The first fetch starts here, once the adapter and empty-record layout exist, because the
		// load callback writes to both of them.
		created = true;
		loadRecords();
		return layout;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registration here is paired with unregister in onDetach, so logout events arrive only
		// while attached; EventBus throws if the same subscriber is registered twice, so the
		// pairing must stay balanced.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// In a pager the fragment can become visible without onResume running, so the list is
		// fetched here too; a page that resumes while visible may fetch twice.
		if (isVisibleToUser) {
			loadRecords();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadRecords();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogoutEvent(LogoutEvent event) {
		// An empty list is passed because setRecords ignores null, so this is the way to drop
		// every row.
		adapter.setRecords(new ArrayList<UserDebitRecord>());
	}

	/**
	 * Does nothing when no user is logged in; otherwise each call creates a new ApiService and
	 * requests that user's records, and each reply replaces the whole list.
	 */
	private void loadRecords() {
		if (!UserManager.isLoggedIn()) {
			return;
		}
		ApiService apiService = new ApiService();
		apiService.getDebitRecords(UserManager.getUserId(), new ResultCallback<ArrayList<UserDebitRecord>>() {
			@Override
			public void onResult(boolean success, ArrayList<UserDebitRecord> data) {
				// Whether the rows change depends only on data being non-null; the success flag is
				// not consulted.
				adapter.setRecords(data);
				// The empty-record view is shown only when the list holds no rows; a null list
				// leaves them as they were.
				nonRecordLayout.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
			}

			// On error nothing is touched, so the rows and the empty-record layout keep their last
			// state.
			@Override
			public void onError(int code, String msg) {

			}
		});
	}

	/**
	 * Raw adapter with a single view type: every holder is a DebitViewHolder, and rows map
	 * one-to-one onto the records list.
	 */
	private class RecordAdapter extends RecyclerView.Adapter {

		/**
		 * The adapter's own list is never replaced, only cleared and refilled, so the adapter
		 * holds its own copy of the rows.
		 */
		private ArrayList<UserDebitRecord> records = new ArrayList<>();

		/**
		 * Copies the given rows into the owned list, so later changes to the caller's list do not
		 * reach the adapter; null is ignored and the old rows stay. notifyDataSetChanged then
		 * rebinds every visible row.
		 */
		synchronized public void setRecords(ArrayList<UserDebitRecord> records) {
			if (records != null) {
				this.records.clear();
				this.records.addAll(records);
				notifyDataSetChanged();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createDebitHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Every holder comes from createDebitHolder, so this cast holds.
			DebitViewHolder debitHolder = (DebitViewHolder) holder;
			bindRecord(debitHolder, position);
		}

		public DebitViewHolder createDebitHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the row view to the list itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_record, parent, false);
			return new DebitViewHolder(view);
		}

		public void bindRecord(DebitViewHolder holder, int position) {
			final UserDebitRecord record = getRecord(position);

			// Appending "" turns the numeric id and period into strings for the %s-style format
			// resources.
			holder.numberView.setText(String.format(getString(R.string.loadn_number_unit1), record.getDebitId() + ""));
			holder.debitView.setText(String.format(getString(R.string.loan_fees_unit), StringUtils.formatDouble(record.getDebitMoney(), false)));
			holder.timeView.setText(String.format(getString(R.string.loadn_days_unit), record.getDebitPeroid() + ""));
			// statusTxt starts at 0 so a status no case matches leaves it unset; statusColor has
			// no initial value, so every branch, the default included, must assign it.
			int statusColor;
			int statusTxt = 0;

			// Holders are recycled, so most cases set the visibility of each optional view and
			// reset click listeners; a view a case leaves alone keeps the state from the row
			// previously bound to that holder.
			switch (record.getStatus()) {
				case -2:
					statusTxt = R.string.loan_status_repayment_failure;
					statusColor = getResources().getColor(R.color.record_status_failed);
					holder.auditTimeView.setText(formatAuditDate(record.getAuditTime()));
					holder.auditTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setVisibility(View.GONE);
					holder.paymentTimeView.setVisibility(View.VISIBLE);
					holder.paymentTimeView.setText(formatPaymentDate(record.getRepaymentTime()));
					holder.paymentAmountView.setVisibility(View.VISIBLE);
					// Amount due on a failed repayment is the payback plus a daily overdue charge;
					// for example, payback 1000, 3 overdue days and 20 per day give 1000 + 3 * 20
					// = 1060.
					double moneyBack = record.getPayBackMoney() + record.getOverdueDay() * record.getOverdueMoney();
					holder.paymentAmountView.setText(getResources().getString(R.string.loan_status_payment_money, StringUtils.formatDouble(moneyBack, false)));
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_audit_fail));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.VISIBLE);
					holder.repaymentButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAtmPage(4, record);
						}
					});
					holder.extendsLayout.setVisibility(View.VISIBLE);
					holder.extendsLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAtmPage(3, record);
						}
					});
					break;
				// Status -1 shows the audit time and the audit message, with no release, payment
				// or action views.
				case -1:
					statusTxt = R.string.loan_status_audit_failure;
					statusColor = getResources().getColor(R.color.record_status_failed);
					holder.auditTimeView.setText(formatAuditDate(record.getAuditTime()));
					holder.auditTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setVisibility(View.GONE);
					holder.paymentTimeView.setVisibility(View.GONE);
					holder.paymentAmountView.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_audit_fail));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.GONE);
					holder.extendsLayout.setVisibility(View.GONE);
					holder.extendsLayout.setOnClickListener(null);
					break;
				// Status 0 shows only the audit message and hides every date, amount and action.
				case 0:
					statusTxt = R.string.loan_status_auditing;
					statusColor = getResources().getColor(R.color.record_status_auditing);
					holder.auditTimeView.setVisibility(View.GONE);
					holder.releaseTimeView.setVisibility(View.GONE);
					holder.paymentTimeView.setVisibility(View.GONE);
					holder.paymentAmountView.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_auditing));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.GONE);
					holder.extendsLayout.setVisibility(View.GONE);
					holder.extendsLayout.setOnClickListener(null);
					break;
				// Status 1 shows all three dates and the payback amount and enables both actions.
				case 1:
					statusTxt = R.string.loan_status_through_audit;
					statusColor = getResources().getColor(R.color.record_status_pass);
					holder.auditTimeView.setVisibility(View.VISIBLE);
					holder.auditTimeView.setText(formatAuditDate(record.getAuditTime()));
					holder.releaseTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setText(formatReleaseDate(record.getReleaseLoanTime()));
					holder.paymentTimeView.setVisibility(View.VISIBLE);
					holder.paymentTimeView.setText(formatPaymentDate(record.getRepaymentTime()));
					holder.paymentAmountView.setVisibility(View.VISIBLE);
					holder.paymentAmountView.setText(getResources().getString(R.string.loan_status_payment_money, StringUtils.formatDouble(record.getPayBackMoney(), false)));
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_pass));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.VISIBLE);
					// The extend action listens on the whole extends layout, while the repay
					// action listens only on the repayment button inside its layout.
					holder.extendsLayout.setVisibility(View.VISIBLE);
					holder.extendsLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAtmPage(3, record);
						}
					});
					holder.repaymentButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAtmPage(4, record);
						}
					});
					break;
				// Status 2 shows release and payment dates with the amount, but no audit time and
				// no actions.
				case 2:
					statusTxt = R.string.loan_status_repaid_audit;
					statusColor = getResources().getColor(R.color.record_status_auditing);
					holder.auditTimeView.setVisibility(View.GONE);
					holder.releaseTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setText(formatReleaseDate(record.getReleaseLoanTime()));
					holder.paymentTimeView.setVisibility(View.VISIBLE);
					holder.paymentTimeView.setText(formatPaymentDate(record.getRepaymentTime()));
					holder.paymentAmountView.setVisibility(View.VISIBLE);
					holder.paymentAmountView.setText(getResources().getString(R.string.loan_status_payment_money, StringUtils.formatDouble(record.getPayBackMoney(), false)));
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_auditing));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.GONE);
					holder.repaymentLayout.setOnClickListener(null);
					holder.extendsLayout.setVisibility(View.GONE);
					holder.extendsLayout.setOnClickListener(null);
					break;
				// Status 3 shows all three dates without an amount or actions.
				case 3:
					statusTxt = R.string.loan_status_repaid;
					statusColor = getResources().getColor(R.color.record_status_pass);
					holder.auditTimeView.setText(formatAuditDate(record.getAuditTime()));
					holder.auditTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setText(formatReleaseDate(record.getReleaseLoanTime()));
					holder.paymentTimeView.setVisibility(View.VISIBLE);
					holder.paymentTimeView.setText(formatPaymentDate(record.getRepaymentTime()));
					holder.paymentAmountView.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_pass));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.GONE);
					holder.repaymentLayout.setOnClickListener(null);
					holder.extendsLayout.setVisibility(View.GONE);
					holder.extendsLayout.setOnClickListener(null);
					break;
				// Status 4 shows all three dates and enables both actions; the amount text is set
				// but its view stays hidden.
				case 4:
					statusTxt = R.string.loan_status_overdue;
					statusColor = getResources().getColor(R.color.record_status_failed);
					holder.auditTimeView.setVisibility(View.VISIBLE);
					holder.auditTimeView.setText(formatAuditDate(record.getAuditTime()));
					holder.releaseTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setText(formatReleaseDate(record.getReleaseLoanTime()));
					holder.paymentTimeView.setVisibility(View.VISIBLE);
					holder.paymentTimeView.setText(formatPaymentDate(record.getRepaymentTime()));
					holder.paymentAmountView.setVisibility(View.GONE);
					holder.paymentAmountView.setText(StringUtils.formatDouble(record.getPayBackMoney(), false));
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_audit_fail));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.VISIBLE);
					holder.extendsLayout.setVisibility(View.VISIBLE);
					holder.extendsLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAtmPage(3, record);
						}
					});
					holder.repaymentButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAtmPage(4, record);
						}
					});
					break;
				// Status 5 reuses status 0's text, color and background but also shows the audit
				// time.
				case 5:
					statusTxt = R.string.loan_status_auditing;
					statusColor = getResources().getColor(R.color.record_status_auditing);
					holder.auditTimeView.setText(formatAuditDate(record.getAuditTime()));
					holder.auditTimeView.setVisibility(View.VISIBLE);
					holder.releaseTimeView.setVisibility(View.GONE);
					holder.paymentTimeView.setVisibility(View.GONE);
					holder.paymentAmountView.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_auditing));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.GONE);
					holder.repaymentLayout.setOnClickListener(null);
					holder.extendsLayout.setVisibility(View.GONE);
					holder.extendsLayout.setOnClickListener(null);
					break;
				// Status 6 shows only the message, with its own status text and the auditing
				// color.
				case 6:
					statusTxt = R.string.loan_status_extend;
					statusColor = getResources().getColor(R.color.record_status_auditing);
					holder.auditTimeView.setVisibility(View.GONE);
					holder.releaseTimeView.setVisibility(View.GONE);
					holder.paymentTimeView.setVisibility(View.GONE);
					holder.paymentAmountView.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_record_status_auditing));
					holder.descView.setText(record.getAuditInfo());
					holder.repaymentLayout.setVisibility(View.GONE);
					holder.repaymentLayout.setOnClickListener(null);
					holder.extendsLayout.setVisibility(View.GONE);
					holder.extendsLayout.setOnClickListener(null);
					break;
				// Unknown codes get only the failure color; with statusTxt still 0 their status
				// text is blank.
				default:
					statusColor = getResources().getColor(R.color.record_status_failed);
					break;
			}
			holder.createTimeView.setText(formatRequestDate(record.getCreateTime()));
			// The description set in each case is set again here, and its visibility now depends
			// only on whether the audit info is empty, overriding the VISIBLE chosen in each case.
			holder.descView.setText(record.getAuditInfo());
			holder.descView.setVisibility(StringUtils.isEmpty(record.getAuditInfo()) ? View.GONE : View.VISIBLE);
			holder.statusView.setTextColor(statusColor);
			// A status this version does not know has no text.
			holder.statusView.setText(statusTxt == 0 ? "" : getResources().getString(statusTxt));
		}

		/**
		 * position comes from RecyclerView and is within 0 to getItemCount() - 1; ArrayList.get
		 * throws for anything else.
		 */
		public UserDebitRecord getRecord(int position) {
			return records.get(position);
		}

		@Override
		public int getItemCount() {
			return records.size();
		}
	}

	/**
	 * Looks up each row's views once per inflated row so that binding reuses the references; the
	 * fields are nullable only if the layout lacks an id.
	 */
	private static class DebitViewHolder extends RecyclerView.ViewHolder {

		TextView numberView;
		TextView debitView;
		TextView timeView;
		TextView statusView;
		TextView createTimeView;
		TextView auditTimeView;
		TextView releaseTimeView;
		TextView paymentTimeView;
		TextView paymentAmountView;
		TextView descView;
		RelativeLayout repaymentLayout;
		TextView repaymentButton;
		LinearLayout extendsLayout;

		public DebitViewHolder(View itemView) {
			super(itemView);
			numberView = (TextView) itemView.findViewById(R.id.numberTxt);
			debitView = (TextView) itemView.findViewById(R.id.debitTxt);
			timeView = (TextView) itemView.findViewById(R.id.timeTxt);
			statusView = (TextView) itemView.findViewById(R.id.statusTxt);
			createTimeView = (TextView) itemView.findViewById(R.id.createTime);
			auditTimeView = (TextView) itemView.findViewById(R.id.auditTime);
			releaseTimeView = (TextView) itemView.findViewById(R.id.releaseTime);
			paymentTimeView = (TextView) itemView.findViewById(R.id.paymentTime);
			paymentAmountView = (TextView) itemView.findViewById(R.id.paymentAmount);
			descView = (TextView) itemView.findViewById(R.id.desc);
			repaymentLayout = (RelativeLayout) itemView.findViewById(R.id.repaymentRl);
			repaymentButton = (TextView) itemView.findViewById(R.id.repaymentBtn);
			extendsLayout = (LinearLayout) itemView.findViewById(R.id.extendsLl);
		}
	}

	// type 3 opens the extension page, type 4 the repayment page
	public void openAtmPage(int type, UserDebitRecord record) {
		// Only paymethod 1 opens a page; any other value makes both actions do nothing. For user
		// 7, debit 12 and type 4, the text appended to the configured base URL is
		// ?userId=7&debitId=12&type=4, with the values inserted unencoded.
		if (ConfigManager.getConfig().getPaymethod() == 1) {
			String url = ConfigManager.getConfig().getAtmh5url() + "?userId=" + UserManager.getUserId() + "&debitId="
					+ record.getDebitId() + "&type=" + type;
			ATMActivity.start(getContext(), type, url);
		}
	}

	/**
	 * Each format helper inserts the server's date string unchanged into its own format resource,
	 * so date formatting is left to the server text and the resource.
	 */
	private String formatRequestDate(String date) {
		return getResources().getString(R.string.loan_status_request_date, date);
	}

	private String formatAuditDate(String date) {
		return getResources().getString(R.string.loan_status_audit_date, date);
	}

	private String formatPaymentDate(String date) {
		return getResources().getString(R.string.loan_status_payment_date, date);
	}

	private String formatReleaseDate(String date) {
		return getResources().getString(R.string.loan_status_release_loan_date, date);
	}
}
