package mmm.slpck.gyeongin.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.ui.common.WidgetActivity;

/**
 * 모바일 신분증 위젯
 *
 * Each placed widget shows the ID card entry; a tap opens WidgetActivity, the QR popup. After a
 * gate beacon check iBeaconScanService sends Constants.ACTION_ID_CARD_WIDGET to this class with
 * the placed widget ids under "android.appwidget.action.APPWIDGET_RESTORED", and those widgets
 * are drawn again.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // super goes first so the standard widget broadcasts still reach onUpdate.
        super.onReceive(context, intent);

        if (Constants.ACTION_ID_CARD_WIDGET.equals(intent.getAction())) {
            // The sender must put the ids under this exact extra name.
            int[] appWidgetIds = intent.getIntArrayExtra("android.appwidget.action.APPWIDGET_RESTORED");
            if (appWidgetIds != null) {
                // With no ids there is nothing to redraw, so the broadcast is dropped.
                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, WidgetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed to start an activity from outside one. Request code 0 with
        // UPDATE_CURRENT gives every widget the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_idcard_entry);
        views.setOnClickPendingIntent(R.id.ll_widget_idcard, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
