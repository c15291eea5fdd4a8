package com.galnodor.ui.search

import com.galnodor.models.Place

/**
 * What SearchPresenter asks of the address search screen.
 */
interface SearchViewable {
    fun showToast(message: Int)
    fun showAddress(address: Place, inputField: String)
    fun startRequestRaceActivity()
    fun startRequestRaceWithWaypoints(addressList: ArrayList<Place>)
    fun showFavorites(addressList: ArrayList<Place>, quickRace: Boolean, isFromServer: Boolean)
    fun formIsValid(formIsValid: Boolean, field: Int?)
    fun showAddressSearchResult(addressList: ArrayList<Place>)
}
