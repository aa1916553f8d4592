/**
 * This class has no members, and nothing refers to it.
 */
public class Lib_platform_request {
}
