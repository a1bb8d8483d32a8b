/*
 * Screens share one instance. They load alerts through updateVehicleDriveAlerts, read and edit the
 * schedule grid of each section, and flag edits with setDirty or setValetDirty, both of which
 * raise the pending-changes LiveData that observers watch. The dirty flags are plain fields, while
 * pending and loading live in LiveData whose setters use setValue and so must run on the main
 * thread. The vehicle list comes straight from the repository.
 */
package app.ui.finder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.core.data.Grid;
import app.core.data.Resource;
import app.data.repository.VehicleRepository;

import com.zaldetra.global.telrerio.application.FcaApplication;
import com.zaldetra.global.telrerio.data.local.VehicleDetails;
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts;

import java.util.List;

/**
 * Holds the drive alerts (speed, curfew, boundary, valet) of the selected vehicle while the
 * driver alert screens edit them, the schedule grids of the active alerts of each section and
 * the pending/dirty state of the edits.
 */
public final class DriverAlertViewModel extends ViewModel {
    /**
     * A grid covers 7 days of 96 slots each, that is 24 hours in 15-minute steps (24 × 4 = 96).
     */
    private static final int DAYS = 7;
    private static final int SLOTS_PER_DAY = 24 * 4;

    private final VehicleRepository repository;
    private final MutableLiveData<Resource<VehicleDriveAlerts>> driveAlertsLiveData = new MutableLiveData<>();
    /**
     * Both flags start as false, so isPendingChanges and isLoading read false before any call.
     */
    private final MutableLiveData<Boolean> pendingChangesLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);
    /**
     * Taken once from the repository at construction; this class never replaces it.
     */
    private final LiveData<List<VehicleDetails>> vehiclesLiveData;

    private VehicleDriveAlerts vehicleDriveAlerts;
    private Grid<Integer> speedGrid = emptyGrid();
    private Grid<Integer> curfewGrid = emptyGrid();
    private Grid<Integer> geofenceGrid = emptyGrid();
    private boolean dirty;
    private boolean valetDirty;
    private boolean autoLoad;

    /**
     * No-argument constructor for the default ViewModel factory; it uses the application's shared
     * repository.
     */
    public DriverAlertViewModel() {
        this(FcaApplication.Companion.getRepository());
    }

    public DriverAlertViewModel(VehicleRepository repository) {
        this.repository = repository;
        this.vehiclesLiveData = repository.getVehicleDetailsLiveData();
    }

    /**
     * Each call makes a new 7 × 96 array with every cell null, so the grids never share storage.
     */
    private static Grid<Integer> emptyGrid() {
        return new Grid<>(new Integer[DAYS][SLOTS_PER_DAY], null);
    }

    public VehicleRepository getRepository() {
        return repository;
    }

    /**
     * Exposed as MutableLiveData, so callers can set the load result on it directly.
     */
    public MutableLiveData<Resource<VehicleDriveAlerts>> getDriveAlertsLiveData() {
        return driveAlertsLiveData;
    }

    /**
     * Also mutable to callers, who can set it without going through setPendingChanges.
     */
    public MutableLiveData<Boolean> getPendingChangesLiveData() {
        return pendingChangesLiveData;
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData<List<VehicleDetails>> getVehiclesLiveData() {
        return vehiclesLiveData;
    }

    public VehicleDriveAlerts getVehicleDriveAlerts() {
        return vehicleDriveAlerts;
    }

    /** Keeps the loaded alerts and starts new, empty schedule grids for them. */
    public void updateVehicleDriveAlerts(VehicleDriveAlerts vehicleDriveAlerts) {
        this.vehicleDriveAlerts = vehicleDriveAlerts;
        // Fresh grids and cleared dirty flags make the newly loaded alerts start out unedited; the
        // pending-changes LiveData is left as it was.
        speedGrid = emptyGrid();
        curfewGrid = emptyGrid();
        geofenceGrid = emptyGrid();
        dirty = false;
        valetDirty = false;
    }

    public Grid<Integer> getSpeedGrid() {
        return speedGrid;
    }

    public Grid<Integer> getCurfewGrid() {
        return curfewGrid;
    }

    public Grid<Integer> getGeofenceGrid() {
        return geofenceGrid;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Marks the alerts as edited; an edit leaves changes pending to be saved. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        // Clearing dirty does not clear pending changes; only setPendingChanges(false) does. For
        // example, setDirty(true) followed by setDirty(false) still leaves pending true.
        if (dirty) {
            setPendingChanges(true);
        }
    }

    public boolean isValetDirty() {
        return valetDirty;
    }

    public void setValetDirty(boolean valetDirty) {
        // Tracked apart from dirty but raises the same pending flag; clearing it leaves pending as
        // it was.
        this.valetDirty = valetDirty;
        if (valetDirty) {
            setPendingChanges(true);
        }
    }

    public boolean isPendingChanges() {
        // Boolean.TRUE.equals treats a null value as false.
        return Boolean.TRUE.equals(pendingChangesLiveData.getValue());
    }

    public void setPendingChanges(boolean pendingChanges) {
        // setValue notifies active observers at once and must be called on the main thread.
        pendingChangesLiveData.setValue(pendingChanges);
    }

    public boolean isLoading() {
        // A null value reads as not loading.
        return Boolean.TRUE.equals(loadingLiveData.getValue());
    }

    public void setLoading(boolean loading) {
        loadingLiveData.setValue(loading);
    }

    /**
     * A plain flag that this class stores for its screens and does not act on itself.
     */
    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }
}
