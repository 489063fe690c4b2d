/*
 * Pairs a status with optional data and an optional message.
 */
package com.velrolio.participants.data

data class DataResult<out T>(val status: Status, val data: T?, val message: String?) {
    enum class Status { SUCCESS, ERROR, LOADING }
}
