/*
 * Supplies plan lists for three plan types to the UI, one LiveData per type. It keeps an
 * IapManager only for getPlans, which builds each list from PlanFeatures, but constructing that
 * manager still registers it with the shop client and sets the account.
 */
package com.galsario.remote.iap.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import bean.FeatureItem;
import g4.PlanFeatures;

import java.util.ArrayList;

public class PlanListViewModel extends AndroidViewModel {

    private final IapManager iapManager;

    private final MutableLiveData<ArrayList<FeatureItem>> personalPlansLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<FeatureItem>> soloPlansLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<FeatureItem>> proPlansLiveData = new MutableLiveData<>();


    public PlanListViewModel(Application application) {
        super(application);
        iapManager = new IapManager(application);
    }

    public MutableLiveData<ArrayList<FeatureItem>> getProPlansLiveData() {
        return proPlansLiveData;
    }

    public MutableLiveData<ArrayList<FeatureItem>> getSoloPlansLiveData() {
        return soloPlansLiveData;
    }

    public MutableLiveData<ArrayList<FeatureItem>> getPersonalPlansLiveData() {
        return personalPlansLiveData;
    }

    /**
     * Each call builds a fresh list and posts it to the LiveData for that type; a type not named
     * in the switch posts nothing.
     */
    public void loadPlans(PlanFeatures.PlanType planType) {
        switch (planType) {
            case PERSONAL:
                personalPlansLiveData.postValue(iapManager.getPlans(planType));
                break;
            case BUSINESS_SOLO:
                soloPlansLiveData.postValue(iapManager.getPlans(planType));
                break;
            case BUSINESS_PRO:
                proPlansLiveData.postValue(iapManager.getPlans(planType));
                break;
        }
    }
}
