/*
 * Persists lookup results in a Room database, with LookupServer records, FqdnBean region endpoints
 * and account-to-region links each in their own store. On every save and load the account is
 * passed through the AccountNameProcessor when one is given, so rows are keyed by the transformed
 * value; with a null processor the raw account is the key. The private mappers convert beans to
 * entities and back, and on load they put the caller's account on the bean instead of the stored
 * key.
 */
package com.galsario.remote.login;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galsario.remote.database.InfraRecord;
import com.galsario.remote.database.RegionInfo;
import com.galsario.remote.database.ServerConfig;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.LookupViewModel;
import com.galsario.remote.database.viewmodel.RegionViewModel;
import com.galsario.remote.database.viewmodel.RoomViewModel;
import com.galsario.remote.database.viewmodel.repository.DeviceRepository;
import com.galsario.remote.database.viewmodel.repository.PushRepository;
import com.galsario.remote.database.viewmodel.repository.TokenRepository;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupBean;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.LookupServer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomLookupStore implements LookupPersist {
    private final Logger LOG = LoggerFactory.getLogger("ST-Database");

    private final LookupViewModel lookupServerStore;
    private final RegionViewModel fqdnStore;
    private final RoomViewModel accountRegionStore;

    private final AccountNameProcessor accountNameProcessor;

    private final FqdnMapper fqdnMapper;
    private final LookupServerMapper serverMapper;

    public RoomLookupStore(Context ctx, AccountNameProcessor accountNameProcessor) {
        // All three stores share one database instance. Both mappers get the same processor, so
        // the keys they write match the keys the load methods build.
        final ServerRoomDatabase db = ServerRoomDatabase.getInstance(ctx);
        this.fqdnStore = new RegionViewModel(new TokenRepository(db.getOptionDao()));
        this.lookupServerStore = new LookupViewModel(new PushRepository((db.getRegionDao())));
        this.accountRegionStore = new RoomViewModel(new DeviceRepository(db.getTagDao()));
        this.accountNameProcessor = accountNameProcessor;

        this.fqdnMapper = new FqdnMapper(accountNameProcessor);
        this.serverMapper = new LookupServerMapper(accountNameProcessor);
    }

    @Override
    public void saveServer(LookupServer server) {
        LOG.trace("lookupServer:{}", server);
        lookupServerStore.write(serverMapper.toEntity(server));
    }

    @Override
    public LookupServer loadServer(String account) {
        // The same account must give the same index here as in toEntity, or the query misses. For
        // example, with no processor, "alice" is written and queried as "alice".
        String accountIndex = accountNameProcessor != null ? accountNameProcessor.transformAccount(account) : account;
        // If queryFirst yields null, the mapper returns null.
        return serverMapper.toLookupServer(lookupServerStore.queryFirst(accountIndex), account);
    }

    @Override
    public void saveLookup(LookupBean lookup) {
        if (lookup == null) {
            return;
        }
        // Computed before the FQDN is saved; saveFqdn keys its row from the FQDN bean's own
        // account, not from lookup.account.
        final String accountIndex = accountNameProcessor != null ? accountNameProcessor.transformAccount(lookup.account) : lookup.account;
        saveFqdn(lookup.getRecommendedFqdnBean());
        List<String> regionCodes = lookup.getAssociatedRegions();
        // Without region codes, only the recommended FQDN is saved.
        if (regionCodes == null) {
            return;
        }
        for (String regionCode : regionCodes) {
            // One row per region code, all under the same index, with the third field left null.
            accountRegionStore.write(new RegionInfo(accountIndex, regionCode, null));
        }
    }

    @Override
    public LookupBean loadLookup(String account) {
        return null;
    }

    @Override
    public void saveFqdn(FqdnBean fqdn) {
        // A null bean is mapped to null before the write.
        fqdnStore.write(fqdnMapper.toRegionEntity(fqdn));
    }

    @Override
    public FqdnBean loadFqdn(String account) {
        String accountIndex = accountNameProcessor != null ? accountNameProcessor.transformAccount(account) : account;
        return fqdnMapper.toFqdnBean(fqdnStore.queryFirst(accountIndex), account);
    }

    @Override
    public void saveFqdnList(String account, List<FqdnBean> fqdnList) {

    }

    @Override
    public List<FqdnBean> loadFqdnList(String account) {
        return null;
    }

    private static class LookupServerMapper {
        private final AccountNameProcessor accountNameProcessor;

        public LookupServerMapper(AccountNameProcessor accountNameProcessor) {
            this.accountNameProcessor = accountNameProcessor;
        }

        /**
         * Only the account is transformed; version, infraGen and server are copied as they are.
         */
        public InfraRecord toEntity(@Nullable LookupServer bean) {
            if (bean == null) {
                return null;
            }
            return new InfraRecord(
                    accountNameProcessor != null ? accountNameProcessor.transformAccount(bean.getAccount()) : bean.getAccount(),
                    bean.getVersion(),
                    bean.getInfraGen(),
                    bean.getServer()
            );
        }

        /**
         * Builds the bean from the account passed in, because the entity holds only the
         * transformed key; the entity's fqdn field becomes the server.
         */
        public LookupServer toLookupServer(@Nullable InfraRecord entity, String account) {
            if (entity == null) {
                return null;
            }
            return new LookupServer.LookupServerBuilder()
                    .setAccount(account)
                    .setVersion(entity.version)
                    .setInfraGen(entity.infraGen)
                    .setServer(entity.fqdn)
                    .build();
        }
    }

    private static class FqdnMapper {
        private final AccountNameProcessor accountNameProcessor;

        public FqdnMapper(AccountNameProcessor accountNameProcessor) {
            this.accountNameProcessor = accountNameProcessor;
        }

        /**
         * Copies the nine endpoint URLs into ServerUrls and keys the entity by the transformed
         * account.
         */
        public ServerConfig toRegionEntity(@Nullable FqdnBean bean) {
            if (bean == null) {
                return null;
            }
            final ServerConfig.ServerUrls serverUrls = new ServerConfig.ServerUrls()
                    .setApi(bean.getApi())
                    .setApiRelay(bean.getApiRelay())
                    .setApiPremium(bean.getApiPremium())
                    .setApiWebSocket(bean.getApiWebSocket())
                    .setWeb(bean.getWeb())
                    .setWebSos(bean.getWebSos())
                    .setTrackingApi(bean.getTrackingApi())
                    .setTrackingCas(bean.getTrackingCas())
                    .setLog(bean.getLog());
            return new ServerConfig(accountNameProcessor != null ? accountNameProcessor.transformAccount(bean.account) : bean.account,
                    bean.version,
                    bean.getRegionCode(),
                    bean.getRegionName(),
                    serverUrls);
        }

        /**
         * Reverses toRegionEntity field by field, restoring the caller's account instead of the
         * stored key.
         */
        public FqdnBean toFqdnBean(@Nullable ServerConfig region, String account) {
            if (region == null) {
                return null;
            }
            return new FqdnBean.FqdnBeanBuilder(account, region.version)
                    .setRegionCode(region.region)
                    .setRegionName(region.name)
                    .setApi(region.apis.getApi())
                    .setApiRelay(region.apis.getApiRelay())
                    .setApiWebSocket(region.apis.getApiWebSocket())
                    .setApiPremium(region.apis.getApiPremium())
                    .setWeb(region.apis.getWeb())
                    .setWebSos(region.apis.getWebSos())
                    .setTrackingApi(region.apis.getTrackingApi())
                    .setTrackingCas(region.apis.getTrackingCas())
                    .setLog(region.apis.getLog())
                    .build();
        }
    }
}
