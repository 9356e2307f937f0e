/*
 * Shows a score header and a two-column grid of DebitOption cards, plus a detail panel for the
 * selected card. loadData paints any cached DebitResult first, then requests a fresh one that is
 * cached and repainted when it arrives. Each ItemAdapter.setItems call with a non-empty list
 * selects the first card through showDetail, and later taps select other cards the same way. The
 * detail button opens DKActivity or a tips dialog for a signed-in user and otherwise posts
 * LoginRequiredEvent. EventBus registration spans onCreate to onDestroy, so a LoginEvent reloads
 * the data.
 */
package com.obrefen.match.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bus.event.AppConfigEvent;
import com.app.bus.event.LoginEvent;
import com.app.bus.event.LoginRequiredEvent;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.DebitOption;
import com.api.core.net.bean.DebitResult;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.ScreenUtils;
import com.api.core.plugin.util.StringUtils;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.base.BaseFragment;
import com.core.widget.MainTopView;
import com.core.widget.RecycleGridDivider;
import com.obrefen.match.R;
import com.obrefen.match.act.DKActivity;
import com.dalvilia.widget.windows.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: HomeFragment
 */
public class HomeFragment extends BaseFragment {

    /**
     * Captured in onCreateView; formatFee and the card sizing use it, so they need the view to
     * have been created first.
     */
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewHeader headerView;
    private ItemAdapter adapter;
    private MainTopView topView;
    /**
     * Card width is half the screen minus 40 dp; a 1080 px screen at density 3 gives 540 - 120 =
     * 420 px. Cards are itemWidth/4*3 tall, which here is 105*3 = 315 px.
     */
    int itemWidth;
    private DebitResult debitResult;
    private RelativeLayout detailLayout ;
    private TextView periodText;
    private TextView valueText;
    private TextView totalText;
    private Button actionButton;
    /**
     * Last position passed to showDetail; it is -1 until a card is first shown.
     */
    private int selectedIndex =-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        itemWidth = ScreenUtils.getScreenWidth(context)/2 - DisplayUtils.dp2px(context,40.0F);
        initViews(view);
        // The views must exist before loadData, because updateDebitInfo writes to topView and the
        // adapter at once when a cached result exists.
        loadData();

        return view;
    }

    private void initViews(View view){

        topView= (MainTopView)view.findViewById(R.id.homeTopView);

         detailLayout = (RelativeLayout)view.findViewById(R.id.detailRl);
        // The detail panel stays hidden until showDetail runs for the first selected card.
        detailLayout.setVisibility(View.GONE);
         periodText = (TextView)view.findViewById(R.id.periodTxt);
         valueText = (TextView)view.findViewById(R.id.valueTxt);
         totalText = (TextView)view.findViewById(R.id.totalTxt);
         actionButton = (Button)view.findViewById(R.id.btn);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.g(true);
        refreshLayout.a(false);
        refreshLayout.b(false);
        refreshLayout.f(true);
        refreshLayout.d(true);
        refreshLayout.e(true);
        refreshLayout.a(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    //DO NOTHING
                }
            }
        );

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        headerView = (RecyclerViewHeader)view.findViewById(R.id.headerView);
        // The header is attached to the grid so it scrolls with it.
        headerView.attachTo(recyclerView);


        adapter = new ItemAdapter();
        recyclerView.addItemDecoration(new RecycleGridDivider(10));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Registered here and unregistered in onDestroy, so the subscriptions span the whole fragment
     * lifetime, not only the view's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the cached result at once if there is one, then always asks the server for a fresh
     * one.
     */
    private void loadData(){
        new ConfigManager();
        debitResult = ConfigManager.getCachedDebit();
        if(debitResult != null){
            updateDebitInfo(debitResult);
        }
        fetchDebitData();
    }

    private void fetchDebitData(){
        // The success flag is not checked: any non-null data is cached and shown. On error nothing
        // changes, and the cached display stays.
        ConfigManager.requestDebit(new ResultCallback<DebitResult>() {
            @Override
            public void onResult(boolean success, DebitResult data) {
                if(data != null) {
                    ConfigManager.saveDebit(data);
                    updateDebitInfo(data);
                }
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    /**
     * Sets the score header and then replaces the grid, which for a non-empty list also selects
     * the first card.
     */
    private void updateDebitInfo(DebitResult result){
        if(result == null){
            return;
        }
        topView.setScore(result.getScore());
        adapter.setItems(result.getDebitStyle());

    }


    /**
     * Delivered on the main thread; the event applies itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppConfigEvent(AppConfigEvent event) {
        event.apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // After login, both the cached result and a fresh request are loaded again.
        loadData();
        if(ConfigManager.getConfig()!=null){
            ConfigManager.getConfig().getIndexIntro();
        }
    }

    /**
     * Inserts the already formatted amount into the loan_fees_unit string resource.
     */
    private String formatFee(String value){
       return context.getString(R.string.loan_fees_unit,value);
    }

    /**
     * The price and score labels are made non-clickable so taps on them reach the click listener
     * on the card's itemView.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private RelativeLayout background;
        private TextView scoreText;
        private TextView priceText;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            background = (RelativeLayout) itemView.findViewById(R.id.bg);
            priceText = (TextView)itemView.findViewById(R.id.priceTxt);
            scoreText = (TextView)itemView.findViewById(R.id.scoreTxt);
            priceText.setClickable(false);
            scoreText.setClickable(false);

        }
    }

    /**
     * Marks the card as selected and fills the panel from the option. It also replaces the
     * button's listener, so the button always acts on the option shown last.
     */
    private void showDetail(int position,final DebitOption debitOption){
        //展示详情
        detailLayout.setVisibility(View.VISIBLE);
        if(adapter != null){
            adapter.setSelectedPosition(position, position);
        }

        // The period is shown as the number followed directly by Hari, with no space.
        periodText.setText(debitOption.getDebitPeriod()+"Hari");
        valueText.setText(formatFee(StringUtils.formatDouble(debitOption.getDebitFee(),false)));
        totalText.setText(formatFee(StringUtils.formatDouble(debitOption.getPayBackMoney(),false)));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user counts as signed in only with a non-null user and a non-empty token;
                // anyone else gets a LoginRequiredEvent instead.
                if(UserManager.getUser() != null && !StringUtils.isEmpty(UserManager.getUser().getToken())) {
                // displayStyle 1 opens DKActivity with the option; any other value shows the
                // option's description in a tips dialog.
                if(debitOption.getDisplayStyle() == 1){
                    DKActivity.start(getContext(),debitOption);
                }else{
                    CommonDialog.newInstance("Tips", debitOption.getDescription(), null, false, false).show(getActivity().getFragmentManager(), "");
                }
                }else{
                    EventBus.getDefault().post(new LoginRequiredEvent());
                }
            }
        });

        selectedIndex = position;

    }


    public class ItemAdapter extends RecyclerView.Adapter {
        /**
         * -1 means no card is highlighted.
         */
        int selectedPosition = -1;
        private List<DebitOption> items ;
        FrameLayout.LayoutParams itemLayoutParams;

        public  ItemAdapter(){
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }


        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list, parent, false);
            // Each new holder replaces itemLayoutParams, and bindHolder applies that one shared
            // object to every card; every version has the same size derived from itemWidth.
            itemLayoutParams = new FrameLayout.LayoutParams(itemWidth,itemWidth/4*3);
            return new ItemHolder(view);
        }

        /**
         * Redraws the grid only when realUpdate is non-negative; showDetail passes the position
         * twice, so a tap always redraws.
         */
        public synchronized void setSelectedPosition(int position,int realUpdate){
            selectedPosition = position;
            if (realUpdate >=0) {
                notifyDataSetChanged();
            }
        }


        public void bindHolder(ItemHolder holder, final int position) {
            final DebitOption item =getItem(position);

            holder.background.setLayoutParams(itemLayoutParams);

            // Only the card at selectedPosition gets the selected background, and every other card
            // is reset, because holders are recycled and may carry the old highlight.
            if(position == selectedPosition){
                holder.background.setBackground(getResources().getDrawable(R.drawable.background_main_top_price_select));
            }else{
                holder.background.setBackground(getResources().getDrawable(R.drawable.background_main_top_price));
            }
            // The position is captured at bind time; setItems redraws every card, so fresh
            // positions are bound after the data changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(position,item);
                }
            });
            holder.priceText.setText(formatFee(StringUtils.formatDouble(item.getDebitMoney(),false)));
            holder.scoreText.setText("Points: "+item.getScore()+"+");

        }

        @Override
        public int getItemCount() {
            return items==null?0: items.size();
        }

        public DebitOption getItem(int position) {
            return items.get(position);
        }


        /**
         * Copies the data into the adapter's own list, so later changes to the caller's list do
         * not show; null gives an empty grid.
         */
        public synchronized void setItems(List<DebitOption> data) {
            items.clear();
            if(data != null){
                items.addAll(data);
            }
            notifyDataSetChanged();

            // With at least one option, the first is selected and shown in the panel; an empty
            // list leaves the panel as it was.
            if(items != null && items.size()>0){
                showDetail(0,items.get(0));
            }
        }


    }
}
