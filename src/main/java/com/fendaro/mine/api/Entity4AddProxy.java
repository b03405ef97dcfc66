package com.fendaro.mine.api;

/**
 * The agent application posted to newProxy: name, phone and the province, city and area applied
 * for, each by name and id.
 */
public class Entity4AddProxy {

    private String name;
    private String phone;
    private String province;
    private Integer provinceId;
    private String city;
    private Integer cityId;
    private String area;
    private Integer areaId;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }
}
