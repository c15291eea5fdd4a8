/*
 * Runs a Parse query for the cities of one state inside a suspend function and never touches the
 * view directly. Each outcome is posted with runOnMainThread. A non-empty result is stored on the
 * presenter and passed on as a name list through CitiesLoadedAction. An empty result or a
 * ParseException posts NoCitiesAction, so the user sees the same error either way.
 */
package com.galnodor.ui.account.singup

import com.galnodor.utils.runOnMainThread
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

/**
 * Loads the active cities of the given state, ordered by name.
 */
class LoadCitiesByStateCoroutine(private val state: ParseObject?,
                                 private val presenter: SignUpPresenter) {

    suspend fun run() {

        try {

            val citiesQuery = ParseQuery.getQuery<ParseObject>("Cidade")

            // Results stop at 900 rows, so any cities past that count never reach the view.
            citiesQuery.setLimit(900)

            citiesQuery.selectKeys(arrayListOf("objectId", "estado", "nome")).whereEqualTo("status", true).orderByAscending("nome")

            citiesQuery.whereEqualTo("estado", ParseObject.createWithoutData("Estado", state?.objectId))

            val cities = citiesQuery.find()

            if (cities.isNotEmpty()) {

                val cityNames = cities.asSequence().map {
                    it.getString("nome")
                }.toList()

                // The list is set before the callback is posted, and names keep the same order, so
                // index i in the shown names matches cities[i].
                presenter.cities = cities

                runOnMainThread(CitiesLoadedAction(presenter, cityNames))

            } else {
                runOnMainThread(NoCitiesAction(presenter))
            }

        } catch (exception: ParseException) {
            exception.printStackTrace()
            runOnMainThread(NoCitiesAction(presenter))
        }

    }

}
