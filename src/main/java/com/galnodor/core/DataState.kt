package com.galnodor.core

/**
 * One step of a load: it is running, it gave data, or it failed.
 */
sealed class DataState<out T> {
    object Loading : DataState<Nothing>()

    data class Success<out T>(val data: T) : DataState<T>()

    data class Error(val exception: Exception) : DataState<Nothing>()
}
