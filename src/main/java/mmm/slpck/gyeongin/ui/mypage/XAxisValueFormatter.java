/*
 * Maps chart x positions 1..12 to month labels that start at a given month and wrap from 12 back
 * to 1.
 */
package mmm.slpck.gyeongin.ui.mypage;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxisValueFormatter implements IAxisValueFormatter {

    protected String[] mMonths = new String[12];

    public XAxisValueFormatter(int startMonth) {
        setMonthValue(startMonth);
    }

    private void setMonthValue(int startMonth) {
        for (int i=0; i<mMonths.length; i++) {
            // A start of 10, for example, fills 10, 11, 12, 1, ..., 9.
            if(startMonth == 13) {
                startMonth = 1;
            }

            mMonths[i] = String.valueOf(startMonth);
            startMonth++;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // x value 1 reads index 0.
        return mMonths[(int) value-1];
    }
}
