// Stand-in for cities.model.City, a class of a library no registry serves: GetAllSupportedCitiesParser
// names it only as the value type of its (never filled) city map, and uses no member of it.
package cities.model;

public final class City {
}
