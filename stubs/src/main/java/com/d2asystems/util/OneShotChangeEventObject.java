// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.Date;

/**
 * A change event that is repeated while it holds (e.g. a lock) and not kept once it stops coming;
 * see com.d2asystems.net.OneShotEventManager.
 */
public class OneShotChangeEventObject extends ChangeEventObject {

    public OneShotChangeEventObject(Object source, String hostAddress, Date date) {
        super(source, hostAddress, date);
    }
}
