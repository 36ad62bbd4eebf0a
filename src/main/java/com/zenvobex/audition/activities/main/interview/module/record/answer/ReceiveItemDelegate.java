/*
 * Binds incoming chat rows, those whose sendType is 0, into the item_chat_receiver layout for a
 * multi-type RecyclerView adapter, which asks isForViewType which delegate owns a row and then
 * calls convert with a recycled ViewHolder. convert sets the message text and loads the round
 * avatar with Glide, then fills an option block of up to four fixed slots from the row's
 * multipleData list. Slot visibility, dividers, text color and click handlers are reset or
 * reassigned on each bind, because a recycled holder keeps whatever the previous row left. Taps go
 * through the single MultiClickListener field, which is read only when a slot is tapped.
 */
package com.zenvobex.audition.activities.main.interview.module.record.answer;

import app.ui.util.DisplayUtils;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.message.AnswerMessageDto;
import com.zenvobex.audition.util.GlideUtils;
import com.zenvobex.audition.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds only the Context given at construction and one optional click listener, with no per-row
 * state, so one instance serves every receiving row the adapter binds.
 */
public class ReceiveItemDelegate implements ItemViewDelegate<AnswerMessageDto> {

    /**
     * Used both by Glide.with when loading avatars and for resolving the option text colors in
     * convert.
     */
    private Context context;
    /**
     * Slot n's method fires for the option at list index n-1. childPosition is that 0-based
     * index, and position is the row position given to the bind call.
     */
    public interface MultiClickListener {
        void onMultiType1Click(View view, int position, int childPosition, String title, String content);

        void onMultiType2Click(View view, int position, int childPosition, String title, String content);

        void onMultiType3Click(View view, int position, int childPosition, String title, String content);

        void onMultiType4Click(View view, int position, int childPosition, String title, String content);
    }
    /**
     * Null until setMultipleClickListener runs; each slot handler tests it at tap time, so taps
     * made before a listener is set do nothing.
     */
    private MultiClickListener multipleClickListener;
    /**
     * Replaces any earlier listener, and handlers already attached to bound rows use the new one,
     * because they read this field when tapped instead of holding their own copy.
     */
    public void setMultipleClickListener(MultiClickListener onMultipleClickListener) {
        this.multipleClickListener = onMultipleClickListener;
    }
    public ReceiveItemDelegate(Context context) {
        this.context = context;
    }

    /**
     * Every row this delegate claims is inflated from this layout, which must contain all the view
     * ids that convert looks up.
     */
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_chat_receiver;
    }

    /**
     * Rows with sendType 0 come here and SendItemDelegate claims sendType 1, so a row with any
     * other value is claimed by neither of the two.
     */
    @Override
    public boolean isForViewType(AnswerMessageDto item, int position) {
        return item.getSendType() == 0;
    }


    /**
     * position is the adapter position at bind time; the slot handlers capture it as-is and report
     * the index the holder had when it was last bound.
     */
    @Override
    public void convert(ViewHolder holder, AnswerMessageDto answerMessageDto, int position) {

        // On a null item nothing is touched, so the holder keeps whatever the last bound row
        // showed.
        if (answerMessageDto != null) {
            holder.setText(R.id.tv_receiver_message, answerMessageDto.getMsg());
            CircleImageView headImage = holder.getView(R.id.receiver_user_head_view);
            // The same receiver default drawable is passed as both arguments of
            // GlideUtils.buildRequestOptions, and the result is loaded into the CircleImageView
            // from the row layout.
            Glide.with(context)
                    .load(answerMessageDto.getHeadUrl())
                    .apply( GlideUtils.buildRequestOptions(R.mipmap.xiaoyimoren,R.mipmap.xiaoyimoren)).into(headImage);

            // Container for the whole option block; it is hidden or shown as one unit before any
            // single slot is touched.
            LinearLayoutCompat linearQuestionType =  holder.getView(R.id.multi_type_ll);

            RelativeLayout rlQuestionType1 = holder.getView(R.id.rl_multi_type1);
            RelativeLayout rlQuestionType2 = holder.getView(R.id.rl_multi_type2);
            RelativeLayout rlQuestionType3 = holder.getView(R.id.rl_multi_type3);
            RelativeLayout rlQuestionType4 = holder.getView(R.id.rl_multi_type4);
            AppCompatTextView tvType1 = holder.getView(R.id.tv_multi_type1);
            AppCompatTextView tvType2 = holder.getView(R.id.tv_multi_type2);

            AppCompatTextView tvType3 = holder.getView(R.id.tv_multi_type3);
            AppCompatTextView tvType4 = holder.getView(R.id.tv_multi_type4);

            // Divider n is shown only when slot n+1 is shown, so k options show k-1 dividers:
            // three options keep lineOne and lineTwo and hide lineThree.
            View lineOne = holder.getView(R.id.line_multi_type1);
            View lineTwo = holder.getView(R.id.line_multi_type2);
            View lineThree = holder.getView(R.id.line_multi_type3);

            // Hidden first so that a row with a null or empty multipleData list shows no options,
            // even if the recycled holder displayed some for an earlier row.
            ViewUtils.setGone(linearQuestionType);
            if (answerMessageDto.getMultipleData() != null && answerMessageDto.getMultipleData().size() > 0) {
                // All four slots and all three dividers are shown up front; each size case below
                // then hides only what it does not use, which also undoes hiding left by a shorter
                // list bound earlier to this holder.
                ViewUtils.setVisible(linearQuestionType);
                // 设置4个控件显示 颜色初始化为灰色
                ViewUtils.setVisible(rlQuestionType1,
                        rlQuestionType2,
                        rlQuestionType3,
                        rlQuestionType4,
                        tvType1,
                        tvType2,
                        tvType3,
                        tvType4,
                        lineOne,
                        lineTwo,
                        lineThree);


                // Every slot starts in the default text color; without this reset a slot colored
                // as selected for an earlier row would keep that color after recycling, because
                // the cases below only ever set the selected color.
                tvType1.setTextColor(DisplayUtils.getColorValue(context, R.color.app_text_default_666));
                tvType2.setTextColor(DisplayUtils.getColorValue(context, R.color.app_text_default_666));
                tvType3.setTextColor(DisplayUtils.getColorValue(context, R.color.app_text_default_666));
                tvType4.setTextColor(DisplayUtils.getColorValue(context, R.color.app_text_default_666));
                // Slot n always maps to list index n-1; these effectively final locals are what
                // the click lambdas capture and pass as childPosition, so slot 3 reports
                // childPosition 2 and reads multipleData.get(2).
                int slot1Index = 0;
                int slot2Index = 1;
                int slot3Index = 2;
                int slot4Index = 3;

                // Each case fills slots 1 to size in list order with the option's questionTitle,
                // gives a slot color_select when its item's isUpdateColor is true, and attaches
                // click handlers only to the filled slots.
                switch (answerMessageDto.getMultipleData().size()) {

                    // With four options no slot is hidden, so the visibility set above stands and
                    // only colors, titles and handlers are assigned.
                    case 4:

                        // Selection marks are independent: any number of the items may carry
                        // isUpdateColor, and each one recolors only its own slot.
                        if (answerMessageDto.getMultipleData().get(slot1Index).isUpdateColor()) {
                            tvType1.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        if (answerMessageDto.getMultipleData().get(slot2Index).isUpdateColor()) {
                            tvType2.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        if (answerMessageDto.getMultipleData().get(slot3Index).isUpdateColor()) {
                            tvType3.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        if (answerMessageDto.getMultipleData().get(slot4Index).isUpdateColor()) {
                            tvType4.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }


                        // A slot shows only the option's questionTitle; its answerContent is never
                        // displayed and is only handed to the listener on a tap.
                        tvType1.setText(answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle());
                        tvType2.setText(answerMessageDto.getMultipleData().get(slot2Index).getQuestionTitle());
                        tvType3.setText(answerMessageDto.getMultipleData().get(slot3Index).getQuestionTitle());
                        tvType4.setText(answerMessageDto.getMultipleData().get(slot4Index).getQuestionTitle());

                        // The handler reads multipleData when tapped rather than copying title and
                        // content at bind time, so it reports whatever the captured item's list
                        // holds at that moment.
                        rlQuestionType1.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType1Click(
                                        v,
                                        position,
                                        slot1Index,
                                        answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot1Index).getAnswerContent());

                            }
                        });
                        rlQuestionType2.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType2Click(
                                        v,
                                        position,
                                        slot2Index,
                                        answerMessageDto.getMultipleData().get(slot2Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot2Index).getAnswerContent());
                            }
                        });
                        rlQuestionType3.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType3Click(
                                        v,
                                        position,
                                        slot3Index,
                                        answerMessageDto.getMultipleData().get(slot3Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot3Index).getAnswerContent());
                            }
                        });
                        rlQuestionType4.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType4Click(v,
                                        position,
                                        slot4Index,
                                        answerMessageDto.getMultipleData().get(slot4Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot4Index).getAnswerContent());
                            }
                        });


                        break;
                    // Three options: slots 1 to 3 with lineOne and lineTwo stay shown, while slot
                    // 4 and lineThree are hidden; re-showing the first group repeats the state
                    // already set above.
                    case 3:
                        ViewUtils.setVisible(rlQuestionType1,
                                rlQuestionType2,
                                rlQuestionType3,
                                tvType1,
                                tvType2,
                                tvType3,
                                lineOne,
                                lineTwo);
                        // Hidden slot 4 may still hold a handler from an earlier four-option row,
                        // but a view set to GONE receives no taps, so that handler cannot fire.
                        ViewUtils.setGone(rlQuestionType4, tvType4, lineThree);

                        if (answerMessageDto.getMultipleData().get(slot1Index).isUpdateColor()) {
                            tvType1.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        if (answerMessageDto.getMultipleData().get(slot2Index).isUpdateColor()) {
                            tvType2.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        if (answerMessageDto.getMultipleData().get(slot3Index).isUpdateColor()) {
                            tvType3.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));


                        }
                        tvType1.setText(answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle());
                        tvType2.setText(answerMessageDto.getMultipleData().get(slot2Index).getQuestionTitle());
                        tvType3.setText(answerMessageDto.getMultipleData().get(slot3Index).getQuestionTitle());


                        // Handlers are created anew on each bind and replace the ones a previous
                        // row attached, so a tap always reports this row's item and position.
                        rlQuestionType1.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType1Click(v,
                                        position,
                                        slot1Index,
                                        answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot1Index).getAnswerContent());

                            }
                        });
                        rlQuestionType2.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType2Click(v,
                                        position,
                                        slot2Index,
                                        answerMessageDto.getMultipleData().get(slot2Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot2Index).getAnswerContent());
                            }
                        });
                        rlQuestionType3.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType3Click(v,
                                        position,
                                        slot3Index,
                                        answerMessageDto.getMultipleData().get(slot3Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot3Index).getAnswerContent());
                            }
                        });

                        break;
                    // Two options: slots 1 and 2 with lineOne stay shown, and slots 3 and 4 with
                    // the other two dividers are hidden.
                    case 2:
                        ViewUtils.setVisible(rlQuestionType1,
                                rlQuestionType2,
                                tvType1,
                                tvType2,
                                lineOne);
                        ViewUtils.setGone(rlQuestionType3, rlQuestionType4, tvType3, tvType4, lineTwo, lineThree);

                        if (answerMessageDto.getMultipleData().get(slot1Index).isUpdateColor()) {
                            tvType1.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        if (answerMessageDto.getMultipleData().get(slot2Index).isUpdateColor()) {
                            tvType2.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        tvType1.setText(answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle());
                        tvType2.setText(answerMessageDto.getMultipleData().get(slot2Index).getQuestionTitle());

                        rlQuestionType1.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType1Click(v,
                                        position,
                                        slot1Index,
                                        answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot1Index).getAnswerContent());

                            }
                        });
                        rlQuestionType2.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType2Click(v,
                                        position,
                                        slot2Index,
                                        answerMessageDto.getMultipleData().get(slot2Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot2Index).getAnswerContent());
                            }
                        });

                        break;
                    // One option: only slot 1 is shown and every divider is hidden, since there is
                    // no second slot to separate.
                    case 1:
                        ViewUtils.setVisible(rlQuestionType1,tvType1);
                        ViewUtils.setGone(rlQuestionType2,
                                rlQuestionType3,
                                rlQuestionType4,
                                tvType2,
                                tvType3,
                                tvType4,
                                lineOne,
                                lineTwo,
                                lineThree);

                        // As in the larger cases, an item whose isUpdateColor is false keeps the
                        // default color set before the switch.
                        if (answerMessageDto.getMultipleData().get(slot1Index).isUpdateColor()) {
                            tvType1.setTextColor(DisplayUtils.getColorValue(context, R.color.color_select));
                        }
                        tvType1.setText(answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle());
                        // A single option still goes through onMultiType1Click with childPosition
                        // 0, the same path the first slot uses in every case.
                        rlQuestionType1.setOnClickListener(v -> {
                            if (multipleClickListener!=null){
                                multipleClickListener.onMultiType1Click(v,
                                        position,
                                        slot1Index,
                                        answerMessageDto.getMultipleData().get(slot1Index).getQuestionTitle(),
                                        answerMessageDto.getMultipleData().get(slot1Index).getAnswerContent());
                            }
                        });
                        break;


                }



            }


        }
    }
}
