/*
 * Tells the UI whether the current vehicle has a matching marketplace partner. It does this by
 * mapping the repository's live partner data into a live boolean. The mapping is true when any
 * partner's service ID matches one of two fixed identifiers, ignoring case.
 */
package app.ui.finder;

import app.vehicle.viewmodel.VehicleBaseViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.zaldetra.global.telrerio.data.local.MarketplacePartnersEntity;
import com.zaldetra.global.telrerio.model.MarketplaceModel;
import com.xtn.seapsdk.DSADF;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class MarketplaceViewModel extends VehicleBaseViewModel {
    @NotNull
    public final LiveData<Boolean> partnerAvailable;

    public MarketplaceViewModel() {
        super();
        // The vehicle id is read once here, so the live data stays tied to the vehicle selected
        // when the model was built.
        String vin = getVehicleId();
        // Transformations.map runs isPartnerAvailable again each time the repository's partner
        // data emits a new value.
        this.partnerAvailable = Transformations.map(getRepository().getMarketplacePartnerLive(vin), (Function1<MarketplacePartnersEntity, Boolean>) MarketplaceViewModel::isPartnerAvailable);
    }

    @NotNull
    public final LiveData<Boolean> getPartnerAvailable() {
        return this.partnerAvailable;
    }

    /**
     * A null entity, a null array or an empty array gives false. Otherwise the loop stops at the
     * first partner whose service ID equals either value from DSADF.dsadg, ignoring case, and the
     * result is true. Later partners are never examined once a match is found.
     */
    public static final boolean isPartnerAvailable(MarketplacePartnersEntity it) {
        MarketplaceModel.MarketplacePartner partner = null;
        if (it != null) {
            MarketplaceModel.MarketplacePartner[] partners = it.getPartners();
            if (partners != null) {
                for (MarketplaceModel.MarketplacePartner candidate : partners) {
                    if (StringsKt.equals(candidate.getServiceID(), DSADF.dsadg("", ""), true) || StringsKt.equals(candidate.getServiceID(), DSADF.dsadg("", ""), true)) {
                        partner = candidate;
                        break;
                    }
                }
            }
        }
        return partner != null;
    }
}
