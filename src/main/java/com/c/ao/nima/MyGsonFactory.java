/*
 * Supplies two lazily built Gson instances and the deserializers that one of them uses. The
 * adapted Gson reads booleans leniently and turns the server-list response into an AllServers2 in
 * which each city entry carries one server and a group tag. The AllServers2 adapter first parses
 * with the plain Gson, which has no adapter for that type, and then rebuilds the result. The plain
 * Gson must therefore stay free of that adapter, or parsing would loop.
 */
package com.c.ao.nima;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.c.ao.nima.connection.model.AllServers2;
import com.c.ao.nima.connection.model.CityWithOneServerVo;
import com.c.ao.nima.connection.model.ServersList;
import com.c.ao.nima.exposed.model.Server;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

public final class MyGsonFactory {
    public static final Companion Companion = new Companion();
    /**
     * Built on the first getValue(). It is also handed to the AllServers2 adapter for the raw
     * parse.
     */
    public static final Lazy<Gson> plainGson = LazyKt.lazy(PlainGsonProvider.INSTANCE);
    /**
     * Created on the first getValue() by GsonWithAdaptersProvider, which itself reads plainGson,
     * so plainGson is initialised first when needed.
     */
    public static final Lazy<Gson> adaptedGson = LazyKt.lazy(GsonWithAdaptersProvider.INSTANCE);

    /**
     * Accepts "true"/"false" as well as 1/0 for boolean values.
     */
    public static final class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
        /**
         * Matching is case-sensitive, so "True" or "yes" fail both tries and return null, as do 2
         * and -1. The string "1" also yields TRUE, because getAsInt parses a string primitive.
         */
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            String asString = null;
            // getAsString can throw, for example for a JSON object. The exception is swallowed and
            // asString stays null, so the integer check still runs.
            try {
                asString = json.getAsString();
            } catch (Exception ignored) {
            }

            if ("false".equals(asString)) {
                return Boolean.FALSE;
            }
            if ("true".equals(asString)) {
                return Boolean.TRUE;
            }

            Integer asInt = null;
            // Fails for non-numeric text such as "yes", which leaves asInt null.
            try {
                asInt = json.getAsInt();
            } catch (Exception ignored) {
            }

            if (asInt != null && asInt.intValue() == 0) {
                return Boolean.FALSE;
            }
            if (asInt != null && asInt.intValue() == 1) {
                return Boolean.TRUE;
            }
            // null means no boolean form was recognised; no exception reaches the caller.
            return null;
        }
    }

    /**
     * Deserializer for AllServers2 that re-parses the element with a separate Gson and then
     * expands every city into one entry per server.
     */
    public static final class AllServersTypeAdapter implements JsonDeserializer<AllServers2> {
        /**
         * Must not have this adapter registered for AllServers2; otherwise fromJson would call
         * back into deserialize.
         */
        public final Gson originalGson;

        public AllServersTypeAdapter(Gson originalGson) {
            this.originalGson = originalGson;
        }

        @Override
        public AllServers2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // log message is built but not emitted
            new OriginalTextLog(json);
            // The element is turned back into text and parsed by the plain Gson, so fields map by
            // the model's own reflective rules. A JSON null gives null, and the method then
            // returns null.
            AllServers2 allServers = (AllServers2) originalGson.fromJson(
                    json.toString(),
                    new AllServersTypeToken().getType()
            );
            AllServers2 allServers2 = null;
            if (allServers != null) {

                // Marks every parsed premium city before splitting, because each split entry
                // copies city.isPremium(). Normal, ads and VIP cities keep the flag as parsed.
                Iterable<CityWithOneServerVo> premiumCities = allServers.getPremiumServers();
                if (premiumCities != null) {
                    for (CityWithOneServerVo city : premiumCities) {
                        city.setPremium(true);
                    }
                }

                // every city is split into one entry per server, tagged with its list type
                // (1 normal, 2 premium, 4 ads, 3 vip)
                ArrayList<CityWithOneServerVo> normalServers = null;
                // A missing category stays null in the result, while a category that is present
                // but empty becomes an empty list.
                Iterable<CityWithOneServerVo> normalCities = allServers.getNormalServers();
                if (normalCities != null) {
                    normalServers = new ArrayList<>();
                    for (CityWithOneServerVo city : normalCities) {
                        List<CityWithOneServerVo> newList = null;
                        Iterable<ServersList.Server> serversList = city.getServersList();
                        if (serversList != null) {
                            // collectionSizeOrDefault uses the real size when the Iterable is a
                            // Collection and 10 otherwise; it only sets the initial capacity.
                            newList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            for (ServersList.Server server : serversList) {
                                // Example: a city with servers [a, b, c] yields three entries.
                                // They share the city's id, name, nation, abbreviation and
                                // speed-test path, and each holds a one-element server list.
                                newList.add(new CityWithOneServerVo(
                                        city.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}),
                                        city.getCityName(),
                                        city.getNation(),
                                        city.getAbbreviation(),
                                        city.getSpeedTestFilePath(),
                                        city.isPremium(),
                                        Server.GROUP_NORMAL
                                ));
                            }
                        }
                        // A city whose server list is null adds no entries instead of failing.
                        if (newList == null) {
                            newList = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(normalServers, newList);
                    }
                }

                // Same split as the normal list, with entries tagged with the premium group.
                ArrayList<CityWithOneServerVo> perServerSplittedPremium = null;
                Iterable<CityWithOneServerVo> premiumCitiesToSplit = allServers.getPremiumServers();
                if (premiumCitiesToSplit != null) {
                    perServerSplittedPremium = new ArrayList<>();
                    for (CityWithOneServerVo city : premiumCitiesToSplit) {
                        List<CityWithOneServerVo> newList = null;
                        Iterable<ServersList.Server> serversList = city.getServersList();
                        if (serversList != null) {
                            newList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            for (ServersList.Server server : serversList) {
                                newList.add(new CityWithOneServerVo(
                                        city.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}),
                                        city.getCityName(),
                                        city.getNation(),
                                        city.getAbbreviation(),
                                        city.getSpeedTestFilePath(),
                                        city.isPremium(),
                                        Server.GROUP_PREMIUM
                                ));
                            }
                        }
                        if (newList == null) {
                            newList = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(perServerSplittedPremium, newList);
                    }
                }

                // Ads cities are split the same way and tagged with the ads group.
                ArrayList<CityWithOneServerVo> perServerSplittedAds = null;
                Iterable<CityWithOneServerVo> adsCities = allServers.getAdsServers();
                if (adsCities != null) {
                    perServerSplittedAds = new ArrayList<>();
                    for (CityWithOneServerVo city : adsCities) {
                        List<CityWithOneServerVo> newList = null;
                        Iterable<ServersList.Server> serversList = city.getServersList();
                        if (serversList != null) {
                            newList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            for (ServersList.Server server : serversList) {
                                newList.add(new CityWithOneServerVo(
                                        city.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}),
                                        city.getCityName(),
                                        city.getNation(),
                                        city.getAbbreviation(),
                                        city.getSpeedTestFilePath(),
                                        city.isPremium(),
                                        Server.GROUP_ADS
                                ));
                            }
                        }
                        if (newList == null) {
                            newList = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(perServerSplittedAds, newList);
                    }
                }

                // VIP cities follow the same split with the VIP group tag.
                ArrayList<CityWithOneServerVo> perServerSplittedVip = null;
                Iterable<CityWithOneServerVo> vipCities = allServers.getVipServers();
                if (vipCities != null) {
                    perServerSplittedVip = new ArrayList<>();
                    for (CityWithOneServerVo city : vipCities) {
                        List<CityWithOneServerVo> newList = null;
                        Iterable<ServersList.Server> serversList = city.getServersList();
                        if (serversList != null) {
                            newList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            for (ServersList.Server server : serversList) {
                                newList.add(new CityWithOneServerVo(
                                        city.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}),
                                        city.getCityName(),
                                        city.getNation(),
                                        city.getAbbreviation(),
                                        city.getSpeedTestFilePath(),
                                        city.isPremium(),
                                        Server.GROUP_VIP
                                ));
                            }
                        }
                        if (newList == null) {
                            newList = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(perServerSplittedVip, newList);
                    }
                }

                // Code, port, mcc and time pass through unchanged; only the four city lists are
                // replaced by their split forms.
                allServers2 = new AllServers2(
                        allServers.getCode(),
                        allServers.getPort(),
                        normalServers,
                        perServerSplittedPremium,
                        perServerSplittedAds,
                        perServerSplittedVip,
                        allServers.getMcc(),
                        allServers.getTime()
                );

                // log message is built but not emitted
                new AllServersLog(allServers2);
            }
            // null when the plain parse produced nothing, otherwise the rebuilt object.
            return allServers2;
        }
    }

    public static final class Companion {
    }
}
