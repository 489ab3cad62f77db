/*
 * Empty package-private class with no members.
 */
package com.skplanet.beanstalk.visualidentity;

class VIDefines {
}
