/* Stand-in for the MSA OAID SDK's native library msaoaidsec: an empty library of that name, so that
   OAIDUtil's System.loadLibrary("msaoaidsec") succeeds here. The SDK's Java side is in com/bun/miitmdid. */
