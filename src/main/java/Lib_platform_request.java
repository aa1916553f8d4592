/**
 * This class has no members, and no shown code refers to it.
 */
public class Lib_platform_request {
}
