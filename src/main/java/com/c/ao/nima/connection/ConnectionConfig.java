/*
 * Holds the settings for one VPN connection attempt and builds them through a nested builder that
 * checks the fields each strategy requires. build() stores the finished config in VpnPreferences
 * and writes it as JSON under "currentConnectionConfig" in the Memory singleton's shared
 * preferences. It also forwards any proxy host mode to the preferences. Some builder calls depend
 * on order: remote hosts and local DNS entries are accepted only after proxyHostMode has been set
 * to the matching mode, and the premium flag depends on server data already stored in
 * VpnPreferences.
 */
package com.c.ao.nima.connection;

import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import com.c.ao.nima.connection.model.AllServers2;
import com.c.ao.nima.exposed.VpnManager;
import com.c.ao.nima.exposed.model.Server;

import java.util.ArrayList;
import java.util.Collection;

import app.stats.Memory;

import app.vpn.ConnectionConfigType;
import app.vpn.VpnPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class ConnectionConfig {
   @SerializedName(
      value = "nation"
   )
   private String nationCode;
   @SerializedName(
      value = "cityId"
   )
   private Integer cityId;
   @SerializedName(
      value = "quickConnectServer"
   )
   private Server quickConnectServer;
   /**
    * build() always overwrites this with the builder's strategy.
    */
   @SerializedName(
      value = "strategy"
   )
   private int connectStrategy;
   /**
    * Stays false unless Builder.isPremium finds stored premium servers.
    */
   @SerializedName(
      value = "isPremium"
   )
   private boolean isPremium;
   /**
    * The three rates default to 0.95, 0.15 and 0.95. They are set together through passRateConfig,
    * which does no range check.
    */
   @SerializedName(
      value = "dropRate"
   )
   private float dropRate;
   @SerializedName(
      value = "errorRate"
   )
   private float errorRate;
   @SerializedName(
      value = "tcpFailRate"
   )
   private float tcpFailRate;
   /**
    * Host lists start empty, and the builder only appends to them.
    */
   @SerializedName(
      value = "hostList"
   )
   private ArrayList<String> hostList;
   @SerializedName(
      value = "remoteHostList"
   )
   private ArrayList<String> remoteHostList;
   @SerializedName(
      value = "localDnsList"
   )
   private ArrayList<String> localDnsList;
   /**
    * null means no proxy host mode was chosen. In that case the remote-host and local-DNS builder
    * methods throw.
    */
   @SerializedName(
      value = "proxyHostMode"
   )
   private Integer proxyHostMode;
   /**
    * Stays at -1 until groupId() is called.
    */
   @SerializedName(
      value = "groupId"
   )
   private int groupId;

   /**
    * Private, so outside code gets instances through the builder or reflective parsing. The
    * defaults set here are the values that fields absent from the JSON keep.
    */
   private ConnectionConfig() {
      this.connectStrategy = 1;
      this.dropRate = 0.95F;
      this.errorRate = 0.15F;
      this.tcpFailRate = 0.95F;
      this.hostList = new ArrayList<>();
      this.remoteHostList = new ArrayList<>();
      this.localDnsList = new ArrayList<>();
      this.groupId = -1;
   }

   public final int getConnectStrategy() {
      return this.connectStrategy;
   }

   public final void setConnectStrategy(int connectStrategy) {
      this.connectStrategy = connectStrategy;
   }

   public final String getNationCode() {
      return this.nationCode;
   }

   public final void setNationCode(String nationCode) {
      this.nationCode = nationCode;
   }

   public final Integer getCityId() {
      return this.cityId;
   }

   public final void setCityId(Integer cityId) {
      this.cityId = cityId;
   }

   public final boolean isPremium() {
      return this.isPremium;
   }

   public final void setPremium(boolean isPremium) {
      this.isPremium = isPremium;
   }

   public final float getDropRate() {
      return this.dropRate;
   }

   public final void setDropRate(float dropRate) {
      this.dropRate = dropRate;
   }

   public final float getErrorRate() {
      return this.errorRate;
   }

   public final void setErrorRate(float errorRate) {
      this.errorRate = errorRate;
   }

   public final float getTcpFailRate() {
      return this.tcpFailRate;
   }

   public final void setTcpFailRate(float tcpFailRate) {
      this.tcpFailRate = tcpFailRate;
   }

   public final ArrayList<String> getHostList() {
      return this.hostList;
   }

   public final void setHostList(ArrayList<String> hostList) {
      Intrinsics.checkNotNullParameter(hostList, "<set-?>");
      this.hostList = hostList;
   }

   public final ArrayList<String> getRemoteHostList() {
      return this.remoteHostList;
   }

   public final void setRemoteHostList(ArrayList<String> remoteHostList) {
      Intrinsics.checkNotNullParameter(remoteHostList, "<set-?>");
      this.remoteHostList = remoteHostList;
   }

   public final ArrayList<String> getLocalDnsList() {
      return this.localDnsList;
   }

   public final void setLocalDnsList(ArrayList<String> localDnsList) {
      Intrinsics.checkNotNullParameter(localDnsList, "<set-?>");
      this.localDnsList = localDnsList;
   }

   public final Integer getProxyHostMode() {
      return this.proxyHostMode;
   }

   public final void setProxyHostMode(Integer proxyHostMode) {
      this.proxyHostMode = proxyHostMode;
   }

   public final int getGroupId() {
      return this.groupId;
   }

   public final void setGroupId(int groupId) {
      this.groupId = groupId;
   }

   public final Server getQuickConnectServer() {
      return this.quickConnectServer;
   }

   public final void setQuickConnectServer(Server quickConnectServer) {
      this.quickConnectServer = quickConnectServer;
   }

   /**
    * Public route to the private constructor, used by the builder. The marker is ignored, so
    * passing null is fine.
    */
   public ConnectionConfig(DefaultConstructorMarker marker) {
      this();
   }

   @Keep
   public static final class Builder {
      /**
       * The config being built. build() returns this same object, so builder calls made later also
       * change a config that was already returned.
       */
      private final ConnectionConfig config;
      private final int connectStrategy;

      /**
       * Bit 1 of mask selects the default strategy. Builder() passes mask 1, so 0 is replaced by
       * 1; with mask 0 the given strategy is kept.
       */
      public Builder(int connectStrategy, int mask, DefaultConstructorMarker marker) {
         this((mask & 1) != 0 ? 1 : connectStrategy);
      }

      public Builder(int connectStrategy) {
         this.connectStrategy = connectStrategy;
         this.config = new ConnectionConfig(null);
      }

      public Builder() {
         this(0, 1, null);
      }

      public final Builder proxyHostMode(int proxyHostMode) {
         this.config.setProxyHostMode(proxyHostMode);
         return this;
      }

      /**
       * When the stored server data is missing or has no premium cities, the call leaves the flag
       * at false and raises no error.
       */
      public final Builder isPremium(boolean isPremium) {
         AllServers2 allServers = VpnPreferences.INSTANCE.getAllServers();
         Collection<?> premiumServers;
         // the premium flag is only applied when premium servers are available
         if (allServers != null
               && (premiumServers = allServers.getPremiumServers()) != null
               && !premiumServers.isEmpty()) {
            this.config.setPremium(isPremium);
         }
         return this;
      }

      /**
       * Only the length is checked: "US" is stored as given, while "USA" or "" throws.
       */
      public final Builder country(String nationAbbreviation) {
         Intrinsics.checkNotNullParameter(nationAbbreviation, "nationAbbreviation");
         if (nationAbbreviation.length() != 2) {
            throw new IllegalArgumentException("nation abbreviation code must be 2 letters");
         } else {
            this.config.setNationCode(nationAbbreviation);
            return this;
         }
      }

      /**
       * Takes the nation code from the server's abbreviation, without the two-character check of
       * the string overload.
       */
      public final Builder country(Server server) {
         Intrinsics.checkNotNullParameter(server, "server");
         ConnectionConfig config = this.config;
         String abbreviation = server.getAbbreviation();
         if (abbreviation == null) {
            throw new IllegalArgumentException("server did not contains argument abbreviation");
         } else {
            config.setNationCode(abbreviation);
            return this;
         }
      }

      public final Builder city(int cityId) {
         this.config.setCityId(cityId);
         return this;
      }

      /**
       * Copies the server's city id; build() requires a city id for the city strategy.
       */
      public final Builder city(Server server) {
         Intrinsics.checkNotNullParameter(server, "server");
         this.config.setCityId(server.getCityId());
         return this;
      }

      public final Builder quickConnectServer(Server server) {
         Intrinsics.checkNotNullParameter(server, "server");
         this.config.setQuickConnectServer(server);
         return this;
      }

      public final Builder groupId(int groupId) {
         this.config.setGroupId(groupId);
         return this;
      }

      /**
       * Appends hosts that are not already stored, keeping their order. Duplicates are checked
       * only against the existing list, so ["a", "a"] on an empty list adds "a" twice, while a
       * later call with ["a"] adds nothing.
       */
      public final Builder hostList(ArrayList<String> newHostList) {
         Intrinsics.checkNotNullParameter(newHostList, "newHostList");
         Collection<String> newHosts = new ArrayList<>();
         for (String host : newHostList) {
            if (!this.config.getHostList().contains(host)) {
               newHosts.add(host);
            }
         }
         this.config.getHostList().addAll(newHosts);
         return this;
      }

      /**
       * Must follow proxyHostMode(VpnManager.HOST_PROXY_MODE_TRANSPARENT); otherwise it throws
       * before touching the list. Merging follows the same rule as hostList.
       */
      public final Builder remoteHostList(ArrayList<String> remote) {
         Intrinsics.checkNotNullParameter(remote, "remote");
         Integer proxyHostMode = this.config.getProxyHostMode();
         if (proxyHostMode == null || proxyHostMode.intValue() != VpnManager.HOST_PROXY_MODE_TRANSPARENT) {
            throw new IllegalArgumentException("Please call set the proxyHostMode to VpnManager.HOST_PROXY_MODE_TRANSPARENT first!");
         }

         Collection<String> newHosts = new ArrayList<>();
         for (String host : remote) {
            if (!this.config.getRemoteHostList().contains(host)) {
               newHosts.add(host);
            }
         }
         this.config.getRemoteHostList().addAll(newHosts);
         return this;
      }

      /**
       * Requires the blacklist proxy mode to be set first, then merges the same way as hostList.
       */
      public final Builder localDnsList(ArrayList<String> local) {
         Intrinsics.checkNotNullParameter(local, "local");
         Integer proxyHostMode = this.config.getProxyHostMode();
         if (proxyHostMode == null || proxyHostMode.intValue() != VpnManager.HOST_PROXY_MODE_BLACK_LIST) {
            throw new IllegalArgumentException("Please call set the proxyHostMode to VpnManager.HOST_PROXY_MODE_BLACK_LIST first!");
         }

         Collection<String> newHosts = new ArrayList<>();
         for (String host : local) {
            if (!this.config.getLocalDnsList().contains(host)) {
               newHosts.add(host);
            }
         }
         this.config.getLocalDnsList().addAll(newHosts);
         return this;
      }

      public final Builder passRateConfig(float dropRate, float errorRate, float tcpFailRate) {
         this.config.setDropRate(dropRate);
         this.config.setErrorRate(errorRate);
         this.config.setTcpFailRate(tcpFailRate);
         return this;
      }

      /**
       * Checks the nation, city and quick-connect requirements in that order and throws before
       * anything is stored. Only a config that passes is saved and returned.
       */
      public final ConnectionConfig build() {
         // The strategy is copied first because the quick-connect check reads it back from the
         // config.
         this.config.setConnectStrategy(this.connectStrategy);
         if (this.connectStrategy == VpnManager.NEW_CONNECT_STRATEGY_NATION) {
            CharSequence nationCode = this.config.getNationCode();
            // For the nation strategy, both a missing and an empty nation code fail.
            if (nationCode == null || nationCode.length() == 0) {
               throw new IllegalArgumentException("please call Builder.country() first!");
            }
         }

         if (this.connectStrategy == VpnManager.NEW_CONNECT_STRATEGY_CITY && this.config.getCityId() == null) {
            throw new IllegalArgumentException("please call Builder.city() first!");
         }
         if (this.config.getConnectStrategy() == VpnManager.NEW_CONNECT_STRATEGY_QUICK_CONNECT && this.config.getQuickConnectServer() == null) {
            throw new IllegalArgumentException("Please call Builder.quickConnectServer() first!");
         }

         VpnPreferences preferences = VpnPreferences.INSTANCE;
         ConnectionConfig config = this.config;
         if (config != null) {
            // remember the config and persist it as JSON
            VpnPreferences.connectionConfig = config;
            Intrinsics.checkNotNullParameter(config, "config");
            // Serialised with the preferences' own Gson and the ConnectionConfigType token, so the
            // stored JSON uses the @SerializedName keys.
            String json = preferences.getGson().toJson(config, new ConnectionConfigType().getType());
            // Creates the Memory singleton on first use. The second null check inside the lock
            // stops two threads from each creating one.
            if (Memory.instance == null) {
               synchronized (Memory.class) {
                  if (Memory.instance == null) {
                     Memory.instance = new Memory();
                  }
               }
            }

            Memory memory = Memory.instance;
            Intrinsics.checkNotNull(memory);
            SharedPreferences.Editor editor = memory.getPref().edit();
            if (editor != null) {
               SharedPreferences.Editor updatedEditor = editor.putString("currentConnectionConfig", json);
               if (updatedEditor != null) {
                  // apply() updates the in-memory preferences at once and writes to disk in the
                  // background, so build() does not wait for the write.
                  updatedEditor.apply();
               }
            }
         }

         // The proxy mode is forwarded only when one was set; otherwise the preferences keep their
         // previous value.
         Integer proxyHostMode = this.config.getProxyHostMode();
         if (proxyHostMode != null) {
            preferences.setProxyHostMode(proxyHostMode.intValue());
         }

         return this.config;
      }
   }
}
