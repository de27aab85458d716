/*
 * Shows today's and this month's study time plus a 12-month bar chart of monthly study totals,
 * using two server requests. onCreateView sets up the chart as 12 empty bars, shows the cached
 * today value and sends both requests; the same requests run again whenever the fragment becomes
 * visible. Results come back through onResponseSuccess and onResponseError, which pick a handler
 * by url. The chart result goes through setupChartData, which splits items into a previous-year
 * set and a current-year set, then to setChartData. The today result is saved to Preference and
 * then read back for display. The response listener is registered in onCreate and removed in
 * onDestroy.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MyStudyData;
import mmm.slpck.gyeongin.data.TodayActData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

public class StudyFragment extends BaseFragment implements ResponseListener, View.OnClickListener {

    /**
     * Assigned in onCreateView; setTodayStudyTime and setMonthStudyTime write to them, so neither
     * may run before the view is built.
     */
    private TextView tvTodayTime, tvMonthTime;

    private BarChart mChart;

    public static Fragment newInstance() {
        return new StudyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's whole life, from here until removal in onDestroy, so responses
        // that arrive while the view is rebuilt are still received.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_my_study, container, false);

        mChart = rootview.findViewById(R.id.chart);
        // Axes and an empty 12-bar chart are set up before any data arrives, so the view is never
        // blank while loading.
        initChartView();

        tvTodayTime = rootview.findViewById(R.id.tv_today_time);
        tvMonthTime = rootview.findViewById(R.id.tv_month_time);

        // Shows the value last stored in Preference; the todayAct response replaces it.
        setTodayStudyTime();
        // Starts from null and is set again only when setupChartData finds an item for the current
        // year and month.
        setMonthStudyTime(null);

        rootview.findViewById(R.id.btn_my_seat).setOnClickListener(this);

        requestMyPageStudy();
        return rootview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requests again each time the fragment becomes visible, but only while the activity is
        // alive. This can run alongside the request sent from onCreateView.
        if(getActivity() != null && !getActivity().isFinishing()) {
            CLog.debug("setUserVisibleHint() isVisibleToUser : "+isVisibleToUser);
            if (isVisibleToUser) {
                requestMyPageStudy();
            }
        }
    }

    private void requestMyPageStudy() {
        // One loading indicator covers both calls; only the myPageStudy response, success or
        // error, hides it, so the todayAct call never decides when loading ends.
        showLoading();
        NetworkController.getInstance().getMyPageStudy();
        NetworkController.getInstance().getTodayActivation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_seat:
                goPage(MySeatActivity.class);
                break;
        }
    }

    private void initChartView() {
        mChart.setOnChartValueSelectedListener(null);
        // consume all touches so the chart stays static
        mChart.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);
        mChart.setClickable(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1 month
        xAxis.setLabelCount(12);
        xAxis.setTextSize(12);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        YAxisValueFormatter custom = new YAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        // Four evenly spaced labels are forced, and a minimum of 0 keeps empty months on the
        // baseline.
        leftAxis.setLabelCount(4, true);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(12);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        YAxis rightAxis = mChart.getAxisRight();
        // The right axis uses the same scale settings as the left, but its labels have size 0 and
        // a transparent color, so only the left labels show.
        rightAxis.setLabelCount(4, true);
        rightAxis.setValueFormatter(custom);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setSpaceTop(10f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextSize(0);
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(12f);
        l.setXEntrySpace(4f);
        l.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));


        noChartData();
    }

    @Override
    public void onResponseSuccess(String url, String result) {
        // Responses that arrive after the host activity is gone or finishing are dropped, so no
        // view, dialog or Preference context is used after that.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Both requests report here, so the url picks the handler; any other url is ignored.
        if ("/myPageStudy.php".equals(url)) {

            MyStudyData data = XmlParser.getParsingData(url, result, MyStudyData.class);

            // A resultCd of "0" means success; any other code shows the network error dialog
            // instead of touching the chart.
            if ("0".equals(data.getResultCd())) {
                setupChartData(data);
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            hideLoading();
        } else if ("/todayAct.php".equals(url)) {

            TodayActData data = XmlParser.getParsingData(url, result, TodayActData.class);

            if ("0".equals(data.getResultCd())) {
                // The time is stored first and then read back by setTodayStudyTime, the same path
                // the view uses when it is built; a non-zero code leaves the shown value as it
                // was.
                Preference.getInstance(getActivity().getApplicationContext()).setTodayStudyTime(data.getStudyTm());
                setTodayStudyTime();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Only the chart request handles errors and hides loading; a todayAct error is dropped
        // without notice.
        if ("/myPageStudy.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    private void setupChartData(MyStudyData data) {
        // Null data leaves the chart exactly as it was.
        if (data == null) {
            return;
        }

        List<MyStudyData.Item> list = data.getList();
        if (list == null || list.isEmpty()) {
            noChartData();
        } else {
            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match the 1..12 months in the items.
            int curMonth = Calendar.getInstance().get(Calendar.MONTH)+1;

            // x positions start at 1 because XAxisValueFormatter reads its label at index value-1.
            int count = 1;
            int startMonth = 0;
            ArrayList<BarEntry> yValues1 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yValues2 = new ArrayList<BarEntry>();
            for(MyStudyData.Item item:list) {
                String[] timeArr = Utils.parsingCloneStudyTime(item.getTotStudyTm());
                int year = Utils.convertStrToInt(item.getYear());
                // After the loop, startMonth holds the month of the last item, which sits at
                // x = list size; the x-axis labels in setChartData count back from it.
                startMonth = Utils.convertStrToInt(item.getMonth());

                // Items from earlier years go to the previous-year set and the rest to the
                // current-year set. Both share one x sequence in list order, so the month labels
                // only line up when the list is in time order.
                if(curYear > year) {
                    yValues1.add(new BarEntry(count, convertTimeToChartData(timeArr)));

                } else {
                    yValues2.add(new BarEntry(count, convertTimeToChartData(timeArr)));
                }

                if(curYear == year && curMonth == startMonth) {
                    setMonthStudyTime(item.getTotStudyTm());
                }

                count++;
            }

            // Zero bars are added to the current-year set after the last item, so the chart keeps
            // 12 x positions. For example, 5 items fill x 1..5 and 7 zero bars fill 6..12.
            int maxSize = 12;
            int itemSize = yValues1.size() + yValues2.size();
            for(int i=0; i<maxSize-itemSize; i++) {
                yValues2.add(new BarEntry(count, 0));
                count++;
            }

            // This gives the month before the first item. For example, 12 items ending in month 12
            // give (12+12-12)%12 = 0, so the labels run 1..12; because the year is real, a 0 here
            // does not trigger the empty-data branch in setChartData.
            setChartData(yValues1, yValues2, curYear, (startMonth + 12 - list.size()) % 12);
        }
    }

    /**
     * Turns the hour and minute parts of the split total into decimal hours for the bar height;
     * the third part is not used.
     */
    private float convertTimeToChartData(String[] time) {
        float value = 0;
        if(time != null && time.length == 3) {
            int hour = Utils.convertStrToInt(time[0]);
            int min = Utils.convertStrToInt(time[1]);
            // Builds "hours.fraction" from the minutes as a hundredth of an hour, padded to two
            // digits. For example, 2h30 gives "2.50" (2.5) and 2h05 gives "2.08". Any array that
            // isn't exactly three parts plots as 0.
            value = Float.parseFloat(String.valueOf(hour)+"."+(min*100/60 < 10 ? "0" : "")+(min*100/60));
        }
        return value;
    }

    private void setTodayStudyTime() {
        // Reads through the activity's application context, so it needs an attached activity.
        String todayStudyTime = Preference.getInstance(getActivity().getApplicationContext()).getTodayStudyTime();
        String[] timeArr = Utils.parsingStudyTime(todayStudyTime);
        tvTodayTime.setText(Utils.getStudyTimeString(getContext(), timeArr[0], timeArr[1]));
    }

    private void setMonthStudyTime(String monthStudyTime) {
        String[] timeArr = Utils.parsingCloneStudyTime(monthStudyTime);
        tvMonthTime.setText(Utils.getStudyTimeString(getContext(), timeArr[0], timeArr[1]));
    }

    private void noChartData() {
        // Puts 12 zero bars at x 1..12 in the current-year set. A year and month of 0 tell
        // setChartData to use today's date and hide the left labels.
        int maxSize = 12;
        int count = 0;
        ArrayList<BarEntry> yValues2 = new ArrayList<BarEntry>();
        for(int i=0; i<maxSize; i++) {
            count++;
            yValues2.add(new BarEntry(count, 0));
        }

        setChartData(null, yValues2, 0, 0);
    }

    private void setChartData(ArrayList<BarEntry> yValues1, ArrayList<BarEntry> yValues2, int curYear, int startMonth) {
        // Clears the previous data, so each call builds the chart again from scratch.
        mChart.clear();

        CLog.debug("yValues1 : "+yValues1);
        CLog.debug("yValues2 : "+yValues2);
        CLog.debug("curYear : "+curYear);
        CLog.debug("startMonth : "+startMonth);

        // Both values are 0 only when called from noChartData. In that case the left labels are
        // hidden and the current date stands in for the labels.
        if(curYear == 0 && startMonth == 0) {
            mChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            // With today's month as startMonth, the labels end at the current month; month 6, for
            // example, gives 7..12 and then 1..6.
            curYear = Calendar.getInstance().get(Calendar.YEAR);
            startMonth = Calendar.getInstance().get(Calendar.MONTH)+1;

        } else {
            // Restores the left label color that an earlier empty-data call made transparent.
            mChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));
        }

        // The first label is the month after startMonth, wrapping after 12. For example, a 5-item
        // list ending in month 2 passes 9 and reads 10..12, 1, 2, so the last bar lands on month 2.
        XAxisValueFormatter chartDateFormat = new XAxisValueFormatter(startMonth+1);
        mChart.getXAxis().setValueFormatter(chartDateFormat);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        // The previous-year set is added only when it has bars and is labeled curYear-1. The
        // current-year set is always added, even if it holds only padding.
        if(yValues1 != null && !yValues1.isEmpty()) {
            BarDataSet set1 = new BarDataSet(yValues1, (curYear-1)+getContext().getString(R.string.year));
            set1.setDrawIcons(false);
            int[] Color1 = new int[]{ColorTemplate.rgb("#b2e8fb")};
            set1.setColors(Color1);
            dataSets.add(set1);
        }

        BarDataSet set2 = new BarDataSet(yValues2, curYear+getContext().getString(R.string.year));
        set2.setDrawIcons(false);
        int[] Color2 = new int[]{ColorTemplate.rgb("#00b4f1")};
        set2.setColors(Color2);
        dataSets.add(set2);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(12f);
        // Width is a fraction of the one-unit step between x positions, so bars never touch.
        data.setBarWidth(0.4f);

        // set YVals to chart
        mChart.setData(data);

        // Value labels are turned off on every set after setData, which overrides the above-bar
        // value setting from initChartView.
        for(IDataSet set : mChart.getData().getDataSets()) {
            set.setDrawValues(false);
        }

        mChart.invalidate();
    }
}
