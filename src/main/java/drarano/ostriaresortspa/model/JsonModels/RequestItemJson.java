package drarano.ostriaresortspa.model.JsonModels;

/**
 * One entry of RequestJson.Items. RequestJson.PadNullStrings turns a null ProductName into an
 * empty string.
 */
public class RequestItemJson {

    /*{
        "Quantity":2,                       // items' quantity
        "ProductName":"BritishBreakfast",
        "Status":0,
        "RequestItemID":147,                // items' ID
        "ProductPrice":0,                   // items' price
    }*/

    public int Quantity;

    public String ProductName;

    public int Status;

    public int RequestItemID;

    public float ProductPrice;
}
