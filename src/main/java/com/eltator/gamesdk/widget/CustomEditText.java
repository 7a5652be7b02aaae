/*
 * EditText with a clear icon. onTextChanged shows a system clear drawable at the right edge
 * whenever there is text. onTouchEvent treats a finger lifted over that edge as a tap on the icon:
 * it empties the text and tells the optional listener.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时显示清除图标, 点击清空
 */
public class CustomEditText extends EditText {

    private DeleteTextListern mDeleteTextListern;

    public interface DeleteTextListern {
        void onTextDeleted();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteTextListern(DeleteTextListern listern) {
        mDeleteTextListern = listern;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Drawable id 0 removes the icon, so for empty text getCompoundDrawables()[2] is null and
        // the touch check falls through.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, text.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点到清除图标
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Reached for a lift at x ≥ width − total right padding. For example, in a field 300
            // wide with 40 of right padding including the icon, x ≥ 260 counts. setText("") then
            // runs onTextChanged, which removes the icon.
            setText("");
            if (mDeleteTextListern != null) {
                mDeleteTextListern.onTextDeleted();
            }
            // Consuming the event keeps the normal EditText handling from seeing this ACTION_UP.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
