/*
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (com.chad.library, not served by
 * any registry), written for this app with only the members the app needs.
 *
 * Base type of the items of a BaseSectionMultiItemQuickAdapter. This app's ModuleSectionEntity
 * classes (com.pelratra.sports.home.adapter and com.fendaro.points_market.adapter) are meant to
 * extend it, e.g. "class ModuleSectionEntity extends SectionMultiEntity<Object>", and to
 * implement getItemType() from MultiItemEntity:
 *   - a section header is built with super(true, "title"): isHeader is true, header holds the
 *     title, and the adapter binds it through convertHead();
 *   - a normal row is built with super(bean) (isHeader false) and is bound through convert(),
 *     with the layout registered for its getItemType().
 * The fields are public because the app reads item.header directly.
 */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionMultiEntity<T> implements Serializable, MultiItemEntity {

    /** True for a section header row, false for a normal row. */
    public boolean isHeader;
    /** The payload of a normal row (null for headers). */
    public T t;
    /** The title of a section header row (null for normal rows). */
    public String header;

    /** A section header row with the given title. */
    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /** A normal row carrying {@code t}. */
    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
