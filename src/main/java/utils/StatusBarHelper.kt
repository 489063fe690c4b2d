/*
 * Sets or clears given bits in a window's layout flags.
 */
package utils

import android.view.Window

object StatusBarHelper {
    fun setWindowFlag(window: Window, bits: Int, on: Boolean) {
        val params = window.attributes
        // With flags 0b0101, bits 0b0100 and on false, flags become 0b0001.
        params.flags = if (on) params.flags or bits else params.flags and bits.inv()
        window.attributes = params
    }
}
