package com.galnodor.utils

/**
 * Broadcast actions, intent extras, Parse classes and columns, and local-store keys. Names that
 * callers use for one thing share one value. The short names (L1, N1, e2 …) are keys of the
 * remote config whose meaning the code does not show; their values are those names.
 */
object Constants {
    // Local broadcasts
    const val ACTION_USER_DATA_LOADED = "ACTION_USER_DATA_LOADED"
    const val ACTION_CHECK_APP_VERSION = "ACTION_CHECK_APP_VERSION"
    const val ACTION_FORCE_UPDATE = ACTION_CHECK_APP_VERSION
    const val ACTION_MEETING_REQUEST = "ACTION_MEETING_REQUEST"
    const val ACTION_RIDE_ACCEPTED = "racingAccepted"
    const val ACTION_RIDE_IN_PROGRESS = "ACTION_RIDE_IN_PROGRESS"
    const val ACTION_DRIVER_ARRIVED = "ACTION_DRIVER_ARRIVED"
    const val ACTION_DRIVER_ON_SITE = ACTION_DRIVER_ARRIVED
    const val ACTION_PASSENGER_BOARDED = "ACTION_PASSENGER_BOARDED"
    const val ACTION_PASSENGER_EMBARKED = ACTION_PASSENGER_BOARDED
    const val ACTION_PIX_PAYMENT = "ACTION_PIX_PAYMENT"
    const val ACTION_PIX_NOTIFICATION = ACTION_PIX_PAYMENT
    const val ACTION_RIDE_CANCELED = "ACTION_RIDE_CANCELED"
    const val ACTION_RIDE_FINISHED = "ACTION_RIDE_FINISHED"

    // Intent extras and saved-state keys
    const val EXTRA_FINISH_RACE = "finishRace"
    const val EXTRA_FROM_NOTIFICATION = "fromNotification"
    const val EXTRA_OPENED_FROM_MAIN = "openedFromMain"
    const val EXTRA_ORIGIN_ID = "originId"
    const val EXTRA_ORIGIN_NAME = "originName"
    const val EXTRA_RESTORE = "restore"
    const val EXTRA_RESUME_RIDE = EXTRA_RESTORE
    const val EXTRA_RESTORE_RIDE_REQUEST = "restoreRideRequest"
    const val EXTRA_RESUME_REQUEST = "resumeRequest"
    const val EXTRA_RIDE_CANCELED = "rideCanceled"
    const val EXTRA_RIDE_ID = "rideId"
    const val EXTRA_RIDE_NOT_STARTED = "rideNotStarted"
    const val EXTRA_RIDE_REQUESTED = "rideRequested"
    const val COMPANY_ID = "companyId"
    const val PROMOTION_ID = "promotionId"
    const val HERE_MAPS_TOKEN = "hereMapsToken"
    const val MAPBOX_TOKEN = "mapboxToken"
    const val KEY_FORCE_CLOSE_RIDE = "forceCloseRide"
    const val RESTORE_SAVE = "restoreSave"
    const val KEY_HAS_PROMOTION = "hasPromotion"
    const val KEY_HAS_TOLL = "hasToll"
    const val KEY_PROMOTION_ID = "promotionObjectId"
    const val KEY_RACE_ID = "raceId"
    const val KEY_SEARCHING_RACE = "searchingRace"
    const val KEY_TIME = "time"
    const val KEY_VOUCHER = "voucher"

    // Parse classes
    const val CITY_CLASS = "Cidade"
    const val CLASS_CLIENT = "Cliente"
    const val PARSE_CLASS_CLIENT = CLASS_CLIENT
    const val CLASS_RACE = "Corrida"
    const val RIDE_CLASS_NAME = CLASS_RACE
    const val PARSE_CLASS_CORRIDA = CLASS_RACE
    const val CLASS_PAYMENT_METHOD = "MetodosPagamento"
    const val CLASS_PROMOTION = "Promocao"
    const val CLASS_REQUEST_SOURCE = "OrigemSolicitacao"
    const val CLASS_SERVICE = "Servico"
    const val RATING_CLASS = "AvaliacaoCorrida"
    const val PARSE_CLASS_AVALIACAO_CORRIDA = RATING_CLASS

    // Parse columns
    const val KEY_CLIENT = "cliente"
    const val KEY_DRIVER = "taxista"
    const val DRIVER_KEY = KEY_DRIVER
    const val KEY_STATUS = "status"
    const val STATUS_KEY = KEY_STATUS
    const val KEY_SERVICE = "servico"
    const val SERVICE_KEY = KEY_SERVICE
    const val KEY_PAYMENT_METHOD = "metodo_pagamento"
    const val PAYMENT_METHOD_KEY = KEY_PAYMENT_METHOD
    const val KEY_PROMOTION = "promocao"
    const val GROUP_KEY = KEY_PROMOTION
    const val KEY_COMPLEMENT = "complemento"
    const val KEY_CPF = "cpf"
    const val KEY_DESTINATION_ADDRESS = "endereco_destino"
    const val KEY_DESTINATION_LOCATION = "destino_corrida_atual"
    const val KEY_DISTANCE = "distancia"
    const val KEY_FEE = "taxa"
    const val KEY_ORIGIN_ADDRESS = "endereco_origem"
    const val KEY_ORIGIN_DISTRICT = "bairro_origem"
    const val KEY_ORIGIN_LOCATION = "origem"
    const val KEY_ORIGIN_NUMBER = "numero_origem"
    const val KEY_ORIGIN_REFERENCE = "referencia_origem"
    const val KEY_PRICE = "valor"
    const val KEY_RACE_CODE = "codigo"
    const val KEY_REQUEST_SOURCE = "origem_solicitacao"
    const val KEY_WHAT_TO_GET = "o_que_buscar"
    const val KEY_WHAT_TO_LEAVE = "o_que_deixar"
    const val COMMENTS_KEY = "comentario"
    const val RATING_KEY = "avaliacao_passageiro_mototaxista"
    const val RATING_DRIVER_KEY = RATING_KEY
    const val RATING_HELMET_KEY = "avaliacao_capacete"
    const val RATING_MOTORCYCLE_KEY = "avaliacao_moto"
    const val PHONE_REASON = "phoneReason"
    const val PRE_AUTH_DEFAULT = "preAuthDefault"
    const val PHOTO = "foto"
    const val PROMOTION_DESCRIPTION = "descricao"
    const val SERVICE_TYPE_DELIVERY = "DELIVERY"
    const val DEFAULT_TOPIC = "passageiros"

    // Local store keys
    const val ACTIVE_RIDE_KEY = "ACTIVE_RIDE_KEY"
    const val CLIENT_ID = "CLIENT_ID"
    const val ENCODED_VALUE = "ENCODED_VALUE"
    const val SAVED_VALUE = "SAVED_VALUE"
    const val SHOW_FLAG = "SHOW_FLAG"
    const val TRAJECTORY_DURATION = "TRAJECTORY_DURATION"
    const val STORED_TEXT = "STORED_TEXT"
    const val STORED_NOTE = "STORED_NOTE"
    const val STORED_REFERENCE = "STORED_REFERENCE"
    const val FEATURE_ENABLED = "FEATURE_ENABLED"
    const val OPTION_ENABLED = "OPTION_ENABLED"
    const val SETTING_ENABLED = "SETTING_ENABLED"
    const val MARKED_DONE = "MARKED_DONE"
    const val CREDIT_CARD_FLAG = "CREDIT_CARD_FLAG"
    const val STALE_ENTRY = "STALE_ENTRY"

    // Remote config keys
    const val L1 = "L1"
    const val M1 = "M1"
    const val N1 = "N1"
    const val O1 = "O1"
    const val P1 = "P1"
    const val Q1 = "Q1"
    const val S1 = "S1"
    const val T1 = "T1"
    const val U1 = "U1"
    const val V1 = "V1"
    const val W1 = "W1"
    const val X1 = "X1"
    const val Y1 = "Y1"
    const val Z1 = "Z1"
    const val a2 = "a2"
    const val b2 = "b2"
    const val d2 = "d2"
    const val e2 = "e2"
    const val g2 = "g2"
    const val h2 = "h2"
    const val i2 = "i2"
    const val j2 = "j2"
    const val k2 = "k2"
    const val l2 = "l2"
    const val x0 = "x0"
}
