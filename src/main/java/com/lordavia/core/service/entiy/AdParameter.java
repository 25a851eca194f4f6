/*
 * Describes one ad slot and decides when two slots count as the same. equals picks its comparison
 * from this object's type: TYPE_ADMOB and TYPE_GDTUnion compare unitId and size, and every other
 * type compares unitId, type and priority. hashCode hashes only unitId.
 */
package com.lordavia.core.service.entiy;

public class AdParameter {
    public boolean equals(Object o) {
        if (o instanceof AdParameter) {
            AdParameter other = (AdParameter) o;

            // The branch follows this object's type only. In the two size branches the other
            // object's type is not compared, so equality rests on unitId, width and height alone.
            if (this.type == AdType.TYPE_ADMOB) {
                return unitId.equals(other.unitId) &&
                        width == other.width &&
                        height == other.height;
            } else if(this.type == AdType.TYPE_GDTUnion) {
                return this.unitId.equals(other.unitId) &&
                        this.width == other.width &&
                        this.height == other.height;
            } else {
                // For the remaining types size is ignored, and both objects must share unitId,
                // type and priority.
                return this.unitId.equals(other.unitId) &&
                        this.type == other.getType() &&
                        this.priority == other.getPriority();
            }
        }

        return false;
    }

    /**
     * Every branch of equals compares unitId, so equal objects share its hash.
     */
    @Override
    public int hashCode() {
        return unitId.hashCode();
    }

    public enum AdType{
        /**
         * 小米大图
         */
        TYPE_XIAOMI_BIG_PIC,
        /**
         * 小米小图
         */
        TYPE_XIAOMI_SMALL_PIC,
        /**
         * 小米组图
         */
        TYPE_XIAOMI_GROUP_PIC,

        /**
         * FaceBook 全屏广告
         */
        TYPE_FACEBOOK_ALL,
        /**
         * FaceBook 小图广告
         */
        TYPE_FACEBOOK_SMALL,

        TYPE_ADMOB,

        /**
         * Oppo小图广告
         */
        TYPE_OPPO_SMALL,

        /**
         * Oppo大图
         */
        TYPE_OPPO_BIG,

        /**
         * 优量汇广告
         */
        TYPE_GDTUnion,

        /**
         * 百度小图广告
         */
        TYPE_BAIDU_SMAIL,

        /**
         * 百度大图广告
         */
        TYPE_BAIDU_BIG,

        /**
         * adhub广告盟
         */
        TYPE_ADHUB
    }

    /**
     * Selects which branch of equals applies, and is itself compared only in the last branch.
     */
    private AdType type;
    private String unitId;
    private int width;
    private int height;
    private int priority;

    public AdType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }


}
