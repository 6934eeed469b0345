/*
 * Holds one cellular cell reading: network and cell identifiers, channel numbers, signal
 * measurements, operator names, a cell type, optional coordinates and a timestamp. Every property
 * is a nullable var that defaults to null, so an instance can start empty and be filled field by
 * field as values become available.
 */
package kr.fenlevel.helpme.libs.geolocation.model

/**
 * Being a data class, equals, hashCode and copy cover all constructor properties, so changing a
 * field after storing an instance in a hash-based collection changes its hash.
 */
data class CellData(
    var mcc: Int? = null,
    var mnc: Int? = null,
    var lac: Int? = null,
    var cid: Int? = null,

    var arfcn: Int? = null,
    var bsic_psc_pci: Int? = null,
    var lon: Double?= null,
    var lat: Double?= null,

    var asuLevel: Int?= null,
    var signalLevel: Int?= null,
    var dbm: Int?= null,
    var mccString: String?= null,
    var mncString: String?= null,

    var bandwidth: Int?= null,
    var earfcn: Int? = null,
    var uarfcn: Int?= null,

    var rsrp: Int? = null,
    var rsrq: Int?= null,
    var rssi: Int? = null,
    var rssnr: Int?= null,

    var timingAdvance: Int?= null,

    var operator: String?= null,
    var operatorText: String?= null,
    var type: String?= null,
    var time: Long? = null
) {
    /**
     * Replaces the generated one-line form with one tab-indented line per field, in its own order
     * rather than constructor order; unset fields print as "null".
     */
    override fun toString() = "CellData {\n" +
        "\t type : $type\n" +
        "\t operator : $operator\n" +
        "\t operator : $operatorText\n" +
        "\t mcc : $mcc\n" +
        "\t mnc : $mnc\n" +
        "\t lac : $lac\n" +
        "\t cid : $cid\n" +
        "\t asuLevel : $asuLevel\n" +
        "\t signalLevel : $signalLevel\n" +
        "\t dbm : $dbm\n" +
        "\t rsrp : $rsrp\n" +
        "\t rsrq : $rsrq\n" +
        "\t rssi : $rssi\n" +
        "\t rssnr : $rssnr\n" +
        "\t timingAdvance : $timingAdvance\n" +
        "\t mccString : $mccString\n" +
        "\t mncString : $mncString\n" +
        "\t bandwidth : $bandwidth\n" +
        "\t arfcn : $arfcn\n" +
        "\t bsic_psc_pci : $bsic_psc_pci\n" +
        "\t earfcn : $earfcn\n" +
        "\t uarfcn : $uarfcn\n" +
        "\t lon : $lon\n" +
        "\t lat : $lat\n" +
        "\t time : $time\n" +
        "}"
}
