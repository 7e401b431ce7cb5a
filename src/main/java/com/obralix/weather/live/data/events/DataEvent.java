package com.obralix.weather.live.data.events;

/**
 * Posted when stored addresses or weather data change; addressId names the address, where one does.
 */
public class DataEvent {
    public DataChangeType type;
    public String addressId;

    public DataEvent(DataChangeType type) {
        this.type = type;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
