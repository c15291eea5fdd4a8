/*
 * Callback that adapters call with the item of a tapped row.
 */
package com.galnodor.ui.adapter

interface OnItemClickListener<T>
{
    fun onItemClick(item: T)
}
