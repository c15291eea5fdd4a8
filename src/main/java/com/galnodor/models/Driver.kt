/*
 * Fetches driver records through the Parse Cloud Function "getDriver" and copies the returned
 * ParseObjects into plain Driver holders. The single lookup sends "driverID" with a field list
 * (six default names when none or empty are given) and maps the result through fromParseObject.
 * The batch lookup sends "DriversIds" with a fixed five-field list and maps each element inline.
 * Both block on callFunction and turn any exception into a printed stack trace and a null return.
 */
package com.galnodor.models

import com.parse.ParseCloud
import com.parse.ParseGeoPoint
import com.parse.ParseObject

class Driver {
    var id:String? = null
    var name:String? = null
    var model:String? = null
    var color:String? = null
    var plate:String? = null
    var phone:String? = null
    var photoUrl:String? = null
    /**
     * Filled only by the single lookup, since the batch field list does not name "pixKey".
     */
    var pixKey: String? = null
    /**
     * Set only in fromParseObject when "localizacao" is present, and neither field list sent to
     * the function names it.
     */
    var location:ParseGeoPoint? = null
    /**
     * Neither lookup in this class assigns this field.
     */
    var installation:Installation ?= null

    companion object{

        fun getDriverById(
            objectId: String,
            fields: List<String>? = null,
        ): Driver? {
            return try {
                // Define os campos padrão solicitados.
                val defaultFields = listOf("nome", "placa", "modeloMoto", "cor_carro", "foto", "pixKey")

                // Use o valor passado (se houver) ou os campos padrão.
                val requestedFields = if (fields.isNullOrEmpty()) defaultFields else fields

                // Chama a Cloud Function usando a assinatura tipada da API Parse.
                // O SDK espera receber um Map<String, Any>.
                val result: ParseObject? = ParseCloud.callFunction<ParseObject>(
                    "getDriver",
                    mapOf(
                        "driverID" to objectId,
                        "fields" to requestedFields
                    )
                )

                // Se houver resultado, preencha o modelo.
                result?.let { fromParseObject(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Null here also covers network or server errors, so callers see the same value as
                // for a missing driver.
                null
            }
        }

        /**
         * Returns null when the call throws or yields no list. An empty list from the function
         * gives an empty result.
         */
        fun getDriversById(
            ids: List<String>
        ): List<Driver>? {
            return try {
                val result: ArrayList<ParseObject?>? = ParseCloud.callFunction(
                    "getDriver",
                    mapOf(
                        "DriversIds" to ids,
                        "fields" to listOf("nome", "placa", "foto", "modeloMoto", "cor_carro")
                    )
                )
                // Every read goes through it?, so a null element still yields a Driver whose
                // fields all stay null.
                result?.map {
                    Driver().apply {
                        id = it?.objectId
                        name = it?.getString("nome")
                        plate = it?.getString("placa")
                        model = it?.getString("modeloMoto")
                        color = it?.getString("cor_carro")
                        // photoUrl stays null when "foto" is absent or holds no file.
                        it?.getParseFile("foto")?.let { file ->
                            photoUrl = file.url
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        private fun fromParseObject(obj: ParseObject): Driver{
            return Driver().also { driver ->
                driver.id = obj.objectId
                // The has() check leaves a field at null when its key was not returned, so only
                // the fields that were requested and sent back get filled.
                obj.takeIf { it.has("nome") }?.let { driver.name = it.getString("nome") }
                obj.takeIf { it.has("modeloMoto") }?.let { driver.model = it.getString("modeloMoto") }
                obj.takeIf { it.has("cor_carro") }?.let { driver.color = it.getString("cor_carro") }
                obj.takeIf { it.has("placa") }?.let { driver.plate = it.getString("placa") }
                obj.takeIf { it.has("localizacao") }?.let { driver.location = it.getParseGeoPoint("localizacao") }
                obj.takeIf { it.has("pixKey") }?.let { driver.pixKey = it.getString("pixKey") }
                obj.takeIf { it.has("foto") }?.let { it.getParseFile("foto")?.let { parseFile ->
                    driver.photoUrl = parseFile.url
                } }
            }
        }


    }

}
