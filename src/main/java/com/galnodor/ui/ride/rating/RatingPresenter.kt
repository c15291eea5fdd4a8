/*
 * Runs the post-ride rating screen. requestRideData loads a ride by id and sends it to the view;
 * for an unpaid PIX ride it also sends the total and the driver's PIX key. saveRating later writes
 * a rating object linked to that ride and can add the driver to the client's blacklist or
 * favorites. Both methods work inside launch coroutines and reach the view through
 * runOnMainThread. saveRating needs requestRideData to have set ride first; if it has not,
 * saveRating throws a ParseException, catches it and just goes back.
 */
package com.galnodor.ui.ride.rating

import com.mobapps.client.fly.R
import com.galnodor.core.ChatManager
import com.galnodor.core.LogManager
import com.galnodor.core.RideManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.SessionManager
import com.galnodor.models.Client
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.utils.Constants
import com.galnodor.utils.runOnMainThread
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.launch
import com.galnodor.models.PaymentMethod

class RatingPresenter(
  private val view: RatingViewable,
  private val sessionManager: SessionManager,
) : Presenter() {
  
  /**
   * Set only by requestRideData, so saveRating checks isInitialized before using it.
   */
  private lateinit var ride: Ride
  private lateinit var ratingObj: ParseObject
  
  /**
   * A failed save shows an error instead of throwing, so saveRating still goes on to
   * finishSaveProcess.
   */
  private suspend fun addDriveToBlackList(client: Client, driver: ParseObject) {
    try {
      client.addToBlackList(driver)
      client.save()
      LogManager.log("driver_blacklisted")
    } catch (e: ParseException) {
      e.printStackTrace()
      runOnMainThread { view.showErrorMessage(R.string.activity_avaliar_blacklist_save_error) }
    }
  }
  
  private suspend fun addDriverToFavoriteList(client: Client, driver: ParseObject) {
    try {
      client.addToFavorites(driver)
      client.save()
      LogManager.log("driver_favorite")
    } catch (e: ParseException) {
      e.printStackTrace()
      runOnMainThread { view.showErrorMessage(R.string.activity_rating_favorite_save_error) }
    }
  }
  
  /**
   * Example: a rating of 4 with isCreditCardFlagM false sets paymentFlagM and opens the payment
   * screen; a rating of 2.5, or a card flag of true, goes back.
   */
  private fun finishSaveProcess(ratingDriver: Float) {
    if (!sessionManager.isCreditCardFlagM && ratingDriver >= 3f) {
      sessionManager.paymentFlagM = true
      view.openPaymentScreen()
    } else {
      view.goBack()
    }
  }
  
  fun requestRideData(idRide: String) {
    launch {
      
      ChatManager.clearChat()
      try {
        
        val fetchedRide = RideManager.getInstance().getRideById(idRide)
        
        // When no ride is found, an unfetched Ride holding only the id is used, so saveRating can
        // still attach a rating to it.
        if (fetchedRide == null) {
          ride = ParseObject.createWithoutData(
            Constants.PARSE_CLASS_CORRIDA,
            idRide,
          ) as Ride
          runOnMainThread { view.showRatingView() }
        } else {
          ride = fetchedRide.fetch() as Ride
          
          // Verificacao do metodo de pagamento da corrida
          if (fetchedRide.getParseObject("metodo_pagamento")?.objectId == PaymentMethod.PIX
            && !sessionManager.isCurrentRidePayment
          ) {
            // The PIX total is shown only when both the driver and the PIX key resolve; if either
            // is missing, the update is skipped and displayRide still runs.
            val driverObj = ride.driver
            if (driverObj != null) {
              val driver = Driver.getDriverById(driverObj.objectId)
              if (driver != null) {
                val pixKey = driver.pixKey
                if (pixKey != null) {
                  runOnMainThread { view.updateRatingTotal(fetchedRide.getDouble("total"), pixKey) }
                }
              }
            }
          } else {
            sessionManager.cachedValueB = false
          }
          runOnMainThread { view.displayRide(ride) }
        }
        
      } catch (e: ParseException) {
        e.printStackTrace()
        runOnMainThread { view.showLoadError() }
      }
    }
  }
  
  
  fun saveRating(
    ratingDriver: Float,
    comments: String,
    ratingMotorcycle: Float,
    ratingHelmet: Float,
    blackList: Boolean,
    favoriteList: Boolean,
  ) {
    // Coupons are cleared before the coroutine starts, so they are dropped even when the save
    // fails.
    sessionManager.clearCoupons()
    launch {
      try {
        sessionManager.currentRideService = null
        if (::ride.isInitialized) {
          ride.fetch<Ride>()
          
          val parseObject = ride.getParseObject("avaliacao")
          
          // An existing rating is reused, so rating the same ride again updates that object
          // instead of creating a second one.
          ratingObj = if (parseObject == null) {
            ParseObject.create(Constants.PARSE_CLASS_AVALIACAO_CORRIDA)
          } else {
            parseObject
          }
          
          var hasChanges = false
          if (comments.isNotBlank() || comments.isBlank()) {
            ratingObj.put(Constants.COMMENTS_KEY, comments)
            hasChanges = true
          }
          // The driver rating takes precedence: the motorcycle and helmet values are written only
          // when ratingDriver is 0 or less, and the helmet value only alongside a positive
          // motorcycle rating.
          if (ratingDriver > 0f) {
            ratingObj.put(Constants.RATING_DRIVER_KEY, ratingDriver)
            hasChanges = true
          } else if (ratingMotorcycle > 0f) {
            ratingObj.put(Constants.RATING_MOTORCYCLE_KEY, ratingMotorcycle)
            if (ratingHelmet > 0f) {
              ratingObj.put(Constants.RATING_HELMET_KEY, ratingHelmet)
            }
            hasChanges = true
          }
          
          ratingObj.put("rideId", ride.objectId)
          if (hasChanges) {
            ratingObj.save()
            ride.put("avaliacao", ratingObj)
            ride.save()
            
            // The rating counts as negative only when all three values are below 3. Example: 2, 0,
            // 0 logs negative; 2, 4, 0 logs positive.
            if (ratingDriver < 3f && ratingMotorcycle < 3f && ratingHelmet < 3f) {
              LogManager.log("rate_negative")
            } else
              LogManager.log("rate_positive")
            
            if (!blackList && !favoriteList) {
              ride.unpinInBackground()
              runOnMainThread { finishSaveProcess(ratingDriver) }
              return@launch
            }
            
            var client = ParseQuery.getQuery<Client>(Constants.PARSE_CLASS_CLIENT)
              .get(sessionManager.clientId)
            
            // Falls back to a Client built from the stored id.
            if (client == null) {
              client = Client.fromId(sessionManager.clientId)
            }
            
            val taxista = ride.getParseObject("taxista")
            
            // blackList wins when both flags are set. Without a taxista, neither list changes and
            // the ride stays pinned.
            if (taxista != null) {
              if (blackList) {
                addDriveToBlackList(client, taxista)
              } else if (favoriteList) {
                addDriverToFavoriteList(client, taxista)
              }
              ride.unpinInBackground()
            }
            
            runOnMainThread { finishSaveProcess(ratingDriver) }
          } else {
            ride.unpinInBackground()
            runOnMainThread { view.goBack() }
          }
        } else {
          // Thrown on purpose, so the catch below sends the user back.
          throw ParseException(ParseException.OTHER_CAUSE, "ride not Initialized")
        }
      } catch (e: ParseException) {
        e.printStackTrace()
        runOnMainThread { view.goBack() }
      }
      
    }
  }
  
}
