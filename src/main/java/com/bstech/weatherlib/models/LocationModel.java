/*
 * Describes a saved place and lets it cross Android components as a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR is how Android
 * rebuilds an instance. Getters and setters expose the private fields, and getListenerKey hands
 * out the same id as getId.
 */
package com.bstech.weatherlib.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place whose weather is shown. The location key names it on the weather server and in the
 * cache files; the id is the key its weather is subscribed under. Type 0 is the home location,
 * whose results drive widgets and the notification.
 */
public class LocationModel implements Parcelable {
    public String address;
    public int status;
    public int cacheMode;
    private String id;
    private int type;
    private double latitude;
    private double longitude;
    private String locationKey;
    private String timeZone;
    private int position;

    /**
     * Leaves every field at its default, with null strings and zero numbers, so type is 0, the
     * home location, until it is set.
     */
    public LocationModel() {
    }

    /**
     * Sets only the coordinates; id, location key and time zone stay null.
     */
    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The read order must match writeToParcel field for field. A field added at one place and not
     * the other shifts every later value.
     */
    protected LocationModel(Parcel in) {
        address = in.readString();
        status = in.readInt();
        cacheMode = in.readInt();
        id = in.readString();
        type = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        locationKey = in.readString();
        timeZone = in.readString();
        position = in.readInt();
    }

    /**
     * Required by Parcelable. Android looks it up by this exact name to rebuild instances and
     * arrays.
     */
    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeInt(status);
        dest.writeInt(cacheMode);
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(locationKey);
        dest.writeString(timeZone);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    /**
     * A java TimeZone id such as "Europe/Paris".
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The key this location's weather is delivered under in WeatherSubscriptions.
     */
    public String getListenerKey() {
        // Returns the same value as getId, so changing the id also moves the subscription key.
        return id;
    }
}
