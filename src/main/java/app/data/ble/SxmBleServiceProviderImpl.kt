package app.data.ble

/** BLE provider for the SXM platform vehicles (EMEA/LATAM enrollment). */
class SxmBleServiceProviderImpl : FcaBleServiceProviderImpl()
