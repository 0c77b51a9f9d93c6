package core.util

import retrofit2.Response

open class HttpException : RuntimeException {

    constructor() : super()

    constructor(response: Response<*>) : super("HTTP ${response.code()} ${response.message()}") {
       // the status code is read but not kept
       response.code()
    }

}
