/*
 * Holds one goods item as parsed from the server. The wrapper carries code and message, and
 * DataBean holds the goods: its images, its points price, two stock counts, the specs with their
 * selectable values (specsInfo) and the points for each spec combination (skuInfo). Every field is
 * read through a getter, and isLike alone has a setter, so it is the one value callers can change
 * after parsing.
 */
package com.fendaro.points_market.data;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one goods item: code (200 on success), message and the goods. The goods are
 * handed to the specs dialog and the share page in a Bundle, so they are Serializable.
 */
public class BeanGoodsDetail {

    /**
     * Only DataBean is Serializable; this wrapper is not, so it cannot be put in a Bundle as a
     * Serializable.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * changing fields makes copies serialized under the old shape fail to read back.
     */
    public static class DataBean implements Serializable {
        /**
         * id : 商品id
         * name : 商品名称
         * coverImg : 封面图
         * coverList : 轮播图
         * descImg : 详情图
         * price : 兑换所需积分
         * isLike : 1已收藏,0未收藏
         * miniShare : 分享用的小程序码
         * companyCount : 邮寄库存
         * spotCount : 钓场自提库存
         * skuInfo : 每种规格组合的积分
         * specsInfo : 规格及其可选值
         */
        private int id;
        private String name;
        private String coverImg;
        private List<String> coverList;
        private String descImg;
        /**
         * One figure for the whole goods; the points for a chosen combination are in
         * SkuInfoBean.currency, which can differ per combination.
         */
        private int price;
        private int isLike;
        private String miniShare;
        private int companyCount;
        private int spotCount;
        /**
         * Serializing DataBean serializes these lists and their elements too, which is why the
         * nested types implement Serializable; an element that did not would throw
         * NotSerializableException.
         */
        private List<SkuInfoBean> skuInfo;
        private List<SpecsInfoBean> specsInfo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public List<String> getCoverList() {
            return coverList;
        }

        public String getDescImg() {
            return descImg;
        }

        public int getPrice() {
            return price;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public String getMiniShare() {
            return miniShare;
        }

        public int getCompanyCount() {
            return companyCount;
        }

        public int getSpotCount() {
            return spotCount;
        }

        public List<SkuInfoBean> getSkuInfo() {
            return skuInfo;
        }

        public List<SpecsInfoBean> getSpecsInfo() {
            return specsInfo;
        }

        public static class SkuInfoBean implements Serializable {
            /**
             * skuId : 规格组合id
             * value : 规格值id组合，如 "1-4"
             * currency : 所需积分
             */
            private int skuId;
            private String value;
            private int currency;

            public int getSkuId() {
                return skuId;
            }

            public String getValue() {
                return value;
            }

            public int getCurrency() {
                return currency;
            }
        }

        public static class SpecsInfoBean implements Serializable {
            /**
             * id : 规格id
             * name : 规格名称
             * valueList : 可选值
             */
            private int id;
            private String name;
            private List<ValueListBean> valueList;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ValueListBean> getValueList() {
                return valueList;
            }

            public static class ValueListBean implements Serializable {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
