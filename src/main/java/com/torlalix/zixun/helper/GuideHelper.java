/*
 * Shows overlay guide hints over given views, each hint only a limited number of times. createStep
 * inflates a help image and wraps it in a positioned component. showGuides and showGuidesDelayed
 * post to the first view's queue, and showGuidesNow then adds to one GuideBuilder only the steps
 * that pass shouldShow. On dismissal, markGuidesShown raises each step's stored count and saves
 * lastShownTime under a key tied to the version code. shouldShow only passes a step whose stored
 * time is below the static lastShownTime, so recordShownTime sets the reference point for a run.
 */
package com.torlalix.zixun.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvonor.Component;
import com.lorvonor.GuideBuilder;
import com.lorvonor.GuideView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.guide.AboveRightGuide;
import com.torlalix.zixun.guide.BelowLeftGuide;
import com.torlalix.zixun.guide.BelowRightGuide;
import com.torlalix.zixun.sunysan.util.AppExitState;

public class GuideHelper {

    /**
     * Reference time for the current showing; shouldShow compares stored times with it, and
     * markGuidesShown stores it per step.
     */
    private static long lastShownTime = 0;
    /**
     * A step is rejected once its stored dismissal count reaches this value.
     */
    private static int maxShowTimes = 3;

    public static void recordShownTime(){
        lastShownTime = System.currentTimeMillis();
    }

    /**
     * type picks the placement next to the target. img is both the shown drawable and the step id,
     * so two steps with the same image share one count and one timestamp.
     */
    public static GuideStep createStep(Activity activity, int img, int type){
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_help,
                (ViewGroup) activity.getWindow().getDecorView(),
                false);
        ((ImageView) view.findViewById(R.id.helpView_image))
                .setImageResource(img);
        GuideStep step;
        // Types 1 to 8 map to library positions and 10 and 11 to app guide classes; any other
        // value, such as 0 or 9, falls back to BelowRightGuide. Offsets are 5, except types 4 and
        // 5, which use 40.
        switch (type){
            case 1:
                step = new GuideStep(new com.lorvonor.position.RightBelow(view, 5), img);
                break;
            case 2:
                step = new GuideStep(new com.lorvonor.position.LeftBelow(view, 5), img);
                break;
            case 3:
                step = new GuideStep(new com.lorvonor.position.ToRight(view, 5), img);
                break;
            case 4:
                step = new GuideStep(new com.lorvonor.position.BelowCenter(view, 40), img);
                break;
            case 5:
                step = new GuideStep(new com.lorvonor.position.LeftAbove(view, 40), img);
                break;
            case 6:
                step = new GuideStep(new com.lorvonor.position.RightAbove(view, 5), img);
                break;
            case 7:
                step = new GuideStep(new com.lorvonor.position.Above(view, 5), img);
                break;
            case 8:
                step = new GuideStep(new com.lorvonor.position.ToLeft(view, 5), img);
                break;
            case 10:
                step = new GuideStep(new BelowLeftGuide(view, 5), img);
                break;

            case 11:
                step = new GuideStep(new AboveRightGuide(view, 5), img);
                break;

            default:
                step = new GuideStep(new BelowRightGuide(view, 5), img);
        }
        return  step;
    }


    public static void showGuidesDelayed(final Activity activity, final View[] views, final GuideStep[] steps, final int delay){
        try {
            // Steps are matched to views by index, so missing or empty arrays or unequal lengths
            // show nothing.
            if(views == null || steps == null || views.length == 0 || steps.length == 0 || steps.length != views.length){
                return;
            }
            // showGuidesNow runs later from the first view's queue, not during this call; a null
            // first view throws inside the try and is only printed.
            views[0].post(new Runnable() {
                @Override
                public void run() {
                    showGuidesNow(activity, views, steps, delay);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showGuides(final Activity activity, final View[] views, final GuideStep[] steps){
        showGuidesDelayed(activity, views, steps, 0);
    }

    private static void showGuidesNow(final Activity activity, final View[] views, final GuideStep[] steps, int delay){

        GuideBuilder builder = new GuideBuilder(activity);
        int availableCount = 0;
        // A null view, or a step that fails shouldShow, is skipped, so fewer targets can appear
        // than were passed in.
        for (int i = 0; i < views.length; i++) {

            View view = views[i];
            GuideStep step = steps[i];
            if(view == null){
                continue;
            }
            if(!shouldShow(activity, step)){
                continue;
            }
            availableCount++;
            builder.addTarget(view, step.getComponent());

        }
        // If every target is filtered out, no guide is built and the dismiss listener that records
        // shows never runs.
        if(availableCount > 0){
            builder
                    .build()
                    .setDelay(delay)
                    .setOnDismissListener(new GuideView.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The whole array is passed, so non-null steps that were filtered out
                            // and not displayed are counted as shown too.
                            markGuidesShown(activity, steps);
                        }
                    })
                    .show();

        }

    }


    private static void markGuidesShown(Activity activity, GuideStep[] steps){
        for (GuideStep step : steps){
            if(step == null){
                continue;
            }
            int id = step.getId();
            String sid = String.valueOf(id);
            // For example, a stored count of 2 becomes 3, which equals maxShowTimes, so shouldShow
            // rejects the step from then on.
            int times = PrefUtils.loadInt(activity,sid);
            PrefUtils.saveInt(activity,sid, times+1);
            // The timestamp key includes the version code, so it is kept per app version, while
            // the count key is only the id.
            PrefUtils.saveLong(activity,sid + "_last_" + String.valueOf(AppExitState.getVersionCode(activity)), lastShownTime);
        }
    }

    private static boolean shouldShow(Context ctx, GuideStep step){
        if(step == null || step.getComponent() == null)
            return false;
        int id = step.getId();
        String sid = String.valueOf(id);
        // Both must hold: this version's stored time is earlier than lastShownTime, and the count
        // is below maxShowTimes.
        return PrefUtils.loadLong(ctx,sid + "_last_" + String.valueOf(AppExitState.getVersionCode(ctx))) < lastShownTime && PrefUtils.loadInt(ctx,sid) < maxShowTimes;

    }





    /**
     * Pairs a positioned overlay component with the image id that serves as its preference key.
     */
    public static class GuideStep{

        int id;
        Component component;

        public GuideStep(Component component, int id) {
            this.component = component;
            this.id = id;
        }

        public Component getComponent() {
            return component;
        }

        public int getId() {
            return id;
        }

    }

}
