/*
 * Suspending identity function that returns the given city unchanged.
 */
package app.connection

import com.c.ao.nima.connection.model.CityWithOneServerVo

internal suspend fun cityPassthrough(city: CityWithOneServerVo) = city
