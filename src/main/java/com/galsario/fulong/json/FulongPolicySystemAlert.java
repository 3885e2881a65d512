/*
 * Models a system-alert policy read from JSON: a setting, a mode, three integer limits, a profile
 * checksum string and a nested Capacity block of paired values. Both classes define equals and
 * hashCode over every field they hold, so two decoded policies can be compared by value. For
 * example, a stored copy can be compared with a new one to see whether anything changed. Because
 * the fields are mutable through setters, the hash changes whenever a field is set.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FulongPolicySystemAlert {
    @SerializedName("setting")
    private String setting;

    @SerializedName("mode")
    private String mode;

    /**
     * apiMax, queueMax and apiInterval are primitive ints, so a missing key reads as 0 and
     * compares equal to an explicit 0.
     */
    @SerializedName("api_max")
    private int apiMax;

    @SerializedName("queue_max")
    private int queueMax;

    @SerializedName("api_interval")
    private int apiInterval;

    @SerializedName("profile_md5")
    private String profileMD5;

    /**
     * Null when the capacity key is absent. Outer equality then requires the other side's capacity
     * to be null too.
     */
    @SerializedName("capacity")
    private Capacity capacity;

    /**
     * Eighteen boxed Integer fields, written as D and M pairs for each key stem. Boxing keeps a
     * missing key as null, unlike the outer class's int limits.
     */
    public static class Capacity {
        @SerializedName("cpu_d")
        private Integer cpuD;

        @SerializedName("cpu_m")
        private Integer cpuM;

        @SerializedName("memory_d")
        private Integer memoryD;

        @SerializedName("memory_m")
        private Integer memoryM;

        @SerializedName("free_disk_d")
        private Integer freeDiskD;

        @SerializedName("free_disk_m")
        private Integer freeDiskM;

        @SerializedName("online_d")
        private Integer onlineD;

        @SerializedName("online_m")
        private Integer onlineM;

        @SerializedName("available_updates_d")
        private Integer availableUpdatesD;

        @SerializedName("available_updates_m")
        private Integer availableUpdatesM;

        @SerializedName("update_policy_d")
        private Integer updatePolicyD;

        @SerializedName("update_policy_m")
        private Integer updatePolicyM;

        @SerializedName("sw_added_d")
        private Integer swAddedD;

        @SerializedName("sw_added_m")
        private Integer swAddedM;

        @SerializedName("sw_removed_d")
        private Integer swRemovedD;

        @SerializedName("sw_removed_m")
        private Integer swRemovedM;

        @SerializedName("event_d")
        private Integer eventD;

        @SerializedName("event_m")
        private Integer eventM;

        /**
         * Compares all eighteen fields with Objects.equals, which treats two nulls as equal and a
         * null against a value as unequal. For example, cpuD null on both sides matches, but null
         * against 0 does not.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass check, rather than instanceof, means an instance of a subclass never
            // equals a plain Capacity, even when every field matches.
            if (o == null || getClass() != o.getClass()) return false;
            Capacity capacity = (Capacity) o;
            return Objects.equals(cpuD, capacity.cpuD) &&
                    Objects.equals(cpuM, capacity.cpuM) &&
                    Objects.equals(memoryD, capacity.memoryD) &&
                    Objects.equals(memoryM, capacity.memoryM) &&
                    Objects.equals(freeDiskD, capacity.freeDiskD) &&
                    Objects.equals(freeDiskM, capacity.freeDiskM) &&
                    Objects.equals(onlineD, capacity.onlineD) &&
                    Objects.equals(onlineM, capacity.onlineM) &&
                    Objects.equals(availableUpdatesD, capacity.availableUpdatesD) &&
                    Objects.equals(availableUpdatesM, capacity.availableUpdatesM) &&
                    Objects.equals(updatePolicyD, capacity.updatePolicyD) &&
                    Objects.equals(updatePolicyM, capacity.updatePolicyM) &&
                    Objects.equals(swAddedD, capacity.swAddedD) &&
                    Objects.equals(swAddedM, capacity.swAddedM) &&
                    Objects.equals(swRemovedD, capacity.swRemovedD) &&
                    Objects.equals(swRemovedM, capacity.swRemovedM) &&
                    Objects.equals(eventD, capacity.eventD) &&
                    Objects.equals(eventM, capacity.eventM);
        }

        public Integer getAvailableUpdatesD() {
            return availableUpdatesD;
        }

        public Integer getAvailableUpdatesM() {
            return availableUpdatesM;
        }

        public Integer getCpuD() {
            return cpuD;
        }

        public Integer getCpuM() {
            return cpuM;
        }

        public Integer getEventD() {
            return eventD;
        }

        public Integer getEventM() {
            return eventM;
        }

        public Integer getFreeDiskD() {
            return freeDiskD;
        }

        public Integer getFreeDiskM() {
            return freeDiskM;
        }

        public Integer getMemoryD() {
            return memoryD;
        }

        public Integer getMemoryM() {
            return memoryM;
        }

        public Integer getOnlineD() {
            return onlineD;
        }

        public Integer getOnlineM() {
            return onlineM;
        }

        public Integer getSwAddedD() {
            return swAddedD;
        }

        public Integer getSwAddedM() {
            return swAddedM;
        }

        public Integer getSwRemovedD() {
            return swRemovedD;
        }

        public Integer getSwRemovedM() {
            return swRemovedM;
        }

        public Integer getUpdatePolicyD() {
            return updatePolicyD;
        }

        public Integer getUpdatePolicyM() {
            return updatePolicyM;
        }

        /**
         * Hashes the same eighteen fields that equals compares, so equal objects get equal hashes.
         * Any field added to one method must be added to the other.
         */
        @Override
        public int hashCode() {
            // Objects.hash accepts nulls, so a Capacity with every field unset still hashes
            // without error.
            return Objects.hash(cpuD, cpuM, memoryD, memoryM, freeDiskD, freeDiskM, onlineD, onlineM,
                    availableUpdatesD, availableUpdatesM, updatePolicyD, updatePolicyM, swAddedD,
                    swAddedM, swRemovedD, swRemovedM, eventD, eventM);
        }

        public void setAvailableUpdatesD(Integer availableUpdatesD) {
            this.availableUpdatesD = availableUpdatesD;
        }

        public void setAvailableUpdatesM(Integer availableUpdatesM) {
            this.availableUpdatesM = availableUpdatesM;
        }

        public void setCpuD(Integer cpuD) {
            this.cpuD = cpuD;
        }

        public void setCpuM(Integer cpuM) {
            this.cpuM = cpuM;
        }

        public void setEventD(Integer eventD) {
            this.eventD = eventD;
        }

        public void setEventM(Integer eventM) {
            this.eventM = eventM;
        }

        public void setFreeDiskD(Integer freeDiskD) {
            this.freeDiskD = freeDiskD;
        }

        public void setFreeDiskM(Integer freeDiskM) {
            this.freeDiskM = freeDiskM;
        }

        public void setMemoryD(Integer memoryD) {
            this.memoryD = memoryD;
        }

        public void setMemoryM(Integer memoryM) {
            this.memoryM = memoryM;
        }

        public void setOnlineD(Integer onlineD) {
            this.onlineD = onlineD;
        }

        public void setOnlineM(Integer onlineM) {
            this.onlineM = onlineM;
        }

        public void setSwAddedD(Integer swAddedD) {
            this.swAddedD = swAddedD;
        }

        public void setSwAddedM(Integer swAddedM) {
            this.swAddedM = swAddedM;
        }

        public void setSwRemovedD(Integer swRemovedD) {
            this.swRemovedD = swRemovedD;
        }

        public void setSwRemovedM(Integer swRemovedM) {
            this.swRemovedM = swRemovedM;
        }

        public void setUpdatePolicyD(Integer updatePolicyD) {
            this.updatePolicyD = updatePolicyD;
        }

        public void setUpdatePolicyM(Integer updatePolicyM) {
            this.updatePolicyM = updatePolicyM;
        }

        /**
         * Prints each field by name, in the same order as equals. Null values appear as the text
         * null.
         */
        @Override
        public String toString() {
            return "Capacity{" +
                    "cpuD=" + cpuD +
                    ", cpuM=" + cpuM +
                    ", memoryD=" + memoryD +
                    ", memoryM=" + memoryM +
                    ", freeDiskD=" + freeDiskD +
                    ", freeDiskM=" + freeDiskM +
                    ", onlineD=" + onlineD +
                    ", onlineM=" + onlineM +
                    ", availableUpdatesD=" + availableUpdatesD +
                    ", availableUpdatesM=" + availableUpdatesM +
                    ", updatePolicyD=" + updatePolicyD +
                    ", updatePolicyM=" + updatePolicyM +
                    ", swAddedD=" + swAddedD +
                    ", swAddedM=" + swAddedM +
                    ", swRemovedD=" + swRemovedD +
                    ", swRemovedM=" + swRemovedM +
                    ", eventD=" + eventD +
                    ", eventM=" + eventM +
                    '}';
        }
    }

    /**
     * Value equality over all seven fields: the three int limits compared with == and the four
     * reference fields with Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // As in Capacity, the exact-class check keeps subclasses from comparing equal to this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        FulongPolicySystemAlert that = (FulongPolicySystemAlert) o;
        return apiMax == that.apiMax &&
                queueMax == that.queueMax &&
                apiInterval == that.apiInterval &&
                Objects.equals(setting, that.setting) &&
                Objects.equals(mode, that.mode) &&
                Objects.equals(profileMD5, that.profileMD5) &&
                Objects.equals(capacity, that.capacity);
    }

    public int getApiInterval() {
        return apiInterval;
    }

    public int getApiMax() {
        return apiMax;
    }

    public Capacity getCapacity() {
        return capacity;
    }

    public String getMode() {
        return mode;
    }

    public String getProfileMD5() {
        return profileMD5;
    }

    public int getQueueMax() {
        return queueMax;
    }

    public String getSetting() {
        return setting;
    }

    /**
     * Covers exactly the seven fields used by equals. The ints are boxed by Objects.hash, and the
     * capacity hash comes from Capacity.hashCode.
     */
    @Override
    public int hashCode() {
        // Calling a setter on an object already stored in a hash-based set or map changes this
        // value, so later lookups will miss it.
        return Objects.hash(setting, mode, apiMax, queueMax, apiInterval, profileMD5, capacity);
    }

    public void setApiInterval(int apiInterval) {
        this.apiInterval = apiInterval;
    }

    public void setApiMax(int apiMax) {
        this.apiMax = apiMax;
    }

    public void setCapacity(Capacity capacity) {
        this.capacity = capacity;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setProfileMD5(String profileMD5) {
        this.profileMD5 = profileMD5;
    }

    public void setQueueMax(int queueMax) {
        this.queueMax = queueMax;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null setting prints as setting='null'.
        // The nested capacity is appended through its own toString, or as capacity=null.
        return "FulongPolicySystemAlert{" +
                "setting='" + setting + '\'' +
                ", mode='" + mode + '\'' +
                ", apiMax=" + apiMax +
                ", queueMax=" + queueMax +
                ", apiInterval=" + apiInterval +
                ", profileMD5='" + profileMD5 + '\'' +
                ", capacity=" + capacity +
                '}';
    }
}
