/*
 * Number-only edit field that spaces out digits as the user types, as three digits and then blocks
 * of four, and keeps the bare digits for getRealNumber. A TextWatcher notes in beforeTextChanged
 * whether the edit was a single-character insert or delete, and where the cursor should land.
 * afterTextChanged then strips non-digits and reformats; when the text changed, it replaces the
 * text and moves the cursor so it steps over spaces. The setText call re-enters the watcher, and
 * that inner pass finds the text already formatted.
 */
package com.dalvivo.crowdsource.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvivo.base.util.FontManager;

public class PhoneFormatEditText extends AppCompatEditText {

    public PhoneFormatEditText(Context context) {
        super(context);
        init();
    }

    /**
     * Digits captured by the watcher on the last change, with no spaces; empty until the watcher
     * first runs.
     */
    public String getRealNumber() {
        return digits;
    }

    private void init() {
        setTypeface(FontManager.MARKBLACK_ITALIC);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {

            // 0 for any other edit such as a paste or a setText, 1 for one inserted character, 2
            // for one deleted character.
            private int editState = 0;
            private int cursorPos = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /**
                 *  首先判断输入完成的是 怎样， 货物删除了文字
                 *  方便进行那三个步骤进行下一步判断
                 */
                if (count == 0 && after == 1) {
                    // 出入完成
                    editState = 1;
                    cursorPos = start + 1;
                } else if (count == 1 && after == 0) {
                    // 删除完成
                    editState = 2;
                    cursorPos = start;
                } else {
                    // 重置
                    editState = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                digits = temp.replaceAll("\\D", "");
                temp = formatPhone(digits);

                // Replacing the text only when formatting changed it keeps the re-entrant pass
                // from calling setText again, which would otherwise recurse without end.
                if (s.toString().equals(temp) == false) {
                    if (temp == null) {
                        setText("");
                    } else {
                        int index = temp.length();
                        if (editState == 1 || editState == 2) {
                            index = cursorPos;
                            // Positions 4, 9, 14 and so on sit just after a space. Example: typing
                            // a fourth digit after "138" gives cursorPos 4 and text "138 1"; the
                            // cursor moves to 5, after the new digit.
                            if ((index == 4) || (index > 4)) {
                                if ((index - 4) % 5 == 0) {
                                    if (editState == 1) {
                                        // 输入时光标跳过空格
                                        index++;
                                    } else {
                                        // 删除时光标移到空格之前
                                        index--;
                                    }
                                }
                            }

                            // Clamp to the new text and to 13, the length of eleven digits
                            // formatted as "138 1234 5678".
                            if (index > temp.length()) {
                                index = temp.length();
                            }
                            if (index > 13) {
                                index = 13;
                            }

                            setText(temp);
                            setSelection(index);
                        } else {
                            // Other edits, such as a paste, put the cursor at the end of the
                            // formatted text.
                            if (index > 13) {
                                index = 13;
                            }
                            setText(temp);
                            setSelection(index);
                        }

                    }
                } else {
                    // The text was already formatted, so only a single deletion moves the cursor.
                    // Example: deleting the "5" in "138 1234 56" leaves "138 1234 6", and
                    // cursorPos 9 becomes 8, before the space.
                    if (editState == 2) {
                        int lastSelection = cursorPos;
                        if ((lastSelection == 4) || (lastSelection > 4)) {
                            if ((lastSelection - 4) % 5 == 0) {
                                lastSelection--;
                            }
                        }
                        if (lastSelection > temp.length()) {
                            lastSelection = temp.length();
                        }
                        if (lastSelection > 13) {
                            lastSelection = 13;
                        }
                        setSelection(lastSelection);
                    }
                }
            }
        });
    }

    private String digits = "";

    public PhoneFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Up to three digits come back unchanged. Longer input gets a space after the third digit and
     * before each further block of four, and the last block may be shorter, so "13812345" becomes
     * "138 1234 5".
     */
    private String formatPhone(String digits) {
        if (digits == null) {
            return null;
        }
        int gap = 3;
        if (digits.length() > gap) {
            if (digits.length() <= gap + 4) {
                digits = digits.substring(0, gap) + " " + digits.substring(gap);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(digits.substring(0, gap));
                int gap2 = 4;
                for (int i = sb.length(); i < digits.length(); i = i + gap2) {
                    sb.append(" ");
                    if ((i + gap2) <= (digits.length())) {
                        sb.append(digits.substring(i, i + gap2));
                    } else {
                        sb.append(digits.substring(i, digits.length()));
                    }
                }
                digits = sb.toString();
            }
        }

        return digits;
    }
}
