/*
 * Declares five callbacks that a search page bean implements: three take a range-change,
 * value-change or action event, one more takes an action event, and one takes a first-visible
 * parameter string.
 */
package oracle.apps.fnd.mobile.common.simpleSearch;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;

public interface ManagedBean
{
    public void invokeRangeScan(RangeChangeEvent rangeChangeEvent);

    public void invokeSearch(ValueChangeEvent valueChangeEvent);

    public void isFirstVisible(ActionEvent actionEvent);

    public void backFromIsFirstRecordShown(String firstVisibleParam);

    public void invokeScan(ActionEvent actionEvent);
}
