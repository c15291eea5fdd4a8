package com.galnodor.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object MaskUtils {

    /**
     * The digits of a masked text: "(11) 98765-4321" becomes "11987654321". Null gives "".
     */
    @JvmStatic
    fun unmask(text: String?): String = text.orEmpty().replace(Regex("[^0-9]"), "")

    /**
     * A watcher that rewrites the field's digits into the mask, where every '#' takes one digit and
     * other characters are copied as they come. Digits beyond the mask's slots are dropped.
     */
    @JvmStatic
    fun createMaskWatcher(editText: EditText, mask: String): TextWatcher = object : TextWatcher {
        private var updating = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            if (updating) return
            val digits = unmask(s?.toString())
            val masked = StringBuilder()
            var index = 0
            for (slot in mask) {
                if (index >= digits.length) break
                if (slot == '#') masked.append(digits[index++]) else masked.append(slot)
            }
            if (masked.toString() != s?.toString()) {
                updating = true
                editText.setText(masked)
                editText.setSelection(masked.length)
                updating = false
            }
        }
    }
}
