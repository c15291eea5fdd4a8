package com.galnodor

import com.mobapps.client.fly.R

/**
 * View ids the screens look up through Ids.ViewIds: each is the id of the same name in R.
 */
object Ids {
    object ViewIds {
        const val backButton = R.id.backButton
        const val boardingCountLayout = R.id.boardingCountLayout
        const val boardingCountText = R.id.boardingCountText
        const val btBack = R.id.btBack
        const val btClear = R.id.btClear
        const val btCoupon = R.id.btCoupon
        const val btLink = R.id.btLink
        const val btnConfirmLocation = R.id.btnConfirmLocation
        const val btnContinue = R.id.btnContinue
        const val btReturn = R.id.btReturn
        const val buttonBack = R.id.buttonBack
        const val cameraView = R.id.cameraView
        const val cameraViewFotopparat = R.id.cameraViewFotopparat
        const val cancelLoadingAnimation = R.id.cancelLoadingAnimation
        const val cardCurrentLocationInfo = R.id.cardCurrentLocationInfo
        const val clientIdText = R.id.clientIdText
        const val copyButton = R.id.copyButton
        const val driverPhoto = R.id.driverPhoto
        const val expandedClientImageView = R.id.expandedClientImageView
        const val flipperNotifications = R.id.flipperNotifications
        const val galleryButton = R.id.galleryButton
        const val imageAlert = R.id.imageAlert
        const val imgBoardingPin = R.id.imgBoardingPin
        const val infoDrawer = R.id.infoDrawer
        const val layoutAccelerateSearch = R.id.layoutAccelerateSearch
        const val layoutLoading = R.id.layoutLoading
        const val loadingContainer = R.id.loadingContainer
        const val raceCancelButton = R.id.raceCancelButton
        const val recenterButton = R.id.recenterButton
        const val recyclerNotifications = R.id.recyclerNotifications
        const val referralMessageText = R.id.referralMessageText
        const val rideTimeDistanceText = R.id.rideTimeDistanceText
        const val secondRaceButton = R.id.secondRaceButton
        const val settingsConfig = R.id.settingsConfig
        const val settingsConfirmationCode = R.id.settingsConfirmationCode
        const val settingsLogout = R.id.settingsLogout
        const val settingsPrivacy = R.id.settingsPrivacy
        const val settingsProfile = R.id.settingsProfile
        const val settingsTerms = R.id.settingsTerms
        const val shareCard = R.id.shareCard
        const val switchCameraButton = R.id.switchCameraButton
        const val takePhotoButton = R.id.takePhotoButton
        const val textMessage = R.id.textMessage
        const val textTitle = R.id.textTitle
        const val textViewConfirmPayment = R.id.textViewConfirmPayment
        const val textViewCopyPixKey = R.id.textViewCopyPixKey
        const val textViewPixDetails = R.id.textViewPixDetails
        const val textViewPixKey = R.id.textViewPixKey
        const val titleText = R.id.titleText
        const val toggleExpansive = R.id.toggleExpansive
        const val trafficActivityRootView = R.id.trafficActivityRootView
        const val tvAddress = R.id.tvAddress
        const val txtEmbarkedAddress = R.id.txtEmbarkedAddress
        const val viewFlipperPix = R.id.viewFlipperPix
        const val webView = R.id.webView
    }
}
